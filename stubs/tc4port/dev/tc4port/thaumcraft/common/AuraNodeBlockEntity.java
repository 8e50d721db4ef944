// Stand-in for tc4port's aura node block entity.
package dev.tc4port.thaumcraft.common;

import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.node.AuraNodeState;
import dev.tc4port.thaumcraft.api.node.AuraNodeView;
import dev.tc4port.thaumcraft.api.node.NodeModifierId;
import dev.tc4port.thaumcraft.api.node.NodeTypeId;
import dev.tc4port.thaumcraft.api.node.NodeVis;
import dev.tc4port.thaumcraft.registry.TCBlocks;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class AuraNodeBlockEntity extends BlockEntity implements AuraNodeView {
    private AuraNodeState state = new AuraNodeState(NodeTypeId.NORMAL, NodeModifierId.NONE, new NodeVis(Map.of()), new NodeVis(Map.of()));

    public AuraNodeBlockEntity(BlockPos pos, BlockState blockState) {
        super(TCBlocks.AURA_NODE_TILE, pos, blockState);
    }

    @Override
    public AuraNodeState nodeState() {
        return state;
    }

    public void setNodeState(AuraNodeState state) {
        this.state = state;
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putString("type", state.type().name());
        tag.putString("modifier", state.modifier().name());
        tag.put("base", write(state.baseVis()));
        tag.put("current", write(state.currentVis()));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        state = new AuraNodeState(new NodeTypeId(tag.getString("type")), new NodeModifierId(tag.getString("modifier")),
            read(tag.getCompound("base")), read(tag.getCompound("current")));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    private static CompoundTag write(NodeVis vis) {
        CompoundTag tag = new CompoundTag();
        vis.amounts().forEach((id, n) -> tag.putInt(id.serialized(), n));
        return tag;
    }

    private static NodeVis read(CompoundTag tag) {
        Map<AspectId, Integer> map = new LinkedHashMap<>();
        for (String key : tag.getAllKeys()) map.put(AspectId.parse(key), tag.getInt(key));
        return new NodeVis(map);
    }
}
