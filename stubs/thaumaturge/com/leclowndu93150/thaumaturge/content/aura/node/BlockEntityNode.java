// Stand-in for Thaumaturge's aura node block entity: a tc4port aura node that can be energized.
package com.leclowndu93150.thaumaturge.content.aura.node;

import dev.tc4port.thaumcraft.common.AuraNodeBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityNode extends AuraNodeBlockEntity {
    private boolean energized;

    public BlockEntityNode(BlockPos pos, BlockState blockState) {
        super(pos, blockState);
    }

    public boolean isEnergized() {
        return energized;
    }

    public void setEnergized(boolean energized) {
        this.energized = energized;
        // Setting the same state again saves and syncs the node.
        setNodeState(nodeState());
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("energized", energized);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energized = tag.getBoolean("energized");
    }
}
