// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: a block entity's update tag for the client.
package net.minecraft.network.protocol.game;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final BlockEntityType<?> type;
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, BlockEntityType<?> type, CompoundTag tag) {
        this.pos = pos;
        this.type = type;
        this.tag = tag;
    }

    public static ClientboundBlockEntityDataPacket create(BlockEntity be) {
        return new ClientboundBlockEntityDataPacket(be.getBlockPos(), be.getType(), be.getUpdateTag(be.getLevel().registryAccess()));
    }

    public CompoundTag getTag() { return tag; }

    // Applied straight to the running client's level.
    @Override
    public void handle(ClientGamePacketListener listener) {
        // The listener argument is ignored here, and the block entity receives a null connection;
        // Minecraft instead passes the packet to the listener's handleBlockEntityData.
        Minecraft mc = Minecraft.getInstance();
        Level level = mc == null ? null : mc.level;
        BlockEntity be = level == null ? null : level.getBlockEntity(pos);
        if (be != null && be.getType() == type) be.onDataPacket(null, this, level.registryAccess());
    }
}
