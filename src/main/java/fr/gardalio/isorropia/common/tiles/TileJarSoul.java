/*
 * Block entity holding one saved-entity compound. setEntityData stores a copy, marks the block for
 * saving and, on the server, resends it to clients. getUpdateTag reuses saveAdditional, so clients
 * receive exactly the saved form.
 */
package fr.gardalio.isorropia.common.tiles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A placed soul jar: it keeps the jarred creature as the saved entity the jar stack carried
 * (SoulJar.ENTITY_TAG), so it goes back into the stack when the jar is broken. The client gets it
 * too, for RenderJarSoul to draw the creature.
 */
public class TileJarSoul extends BlockEntity {
    /**
     * Starts as an empty compound and is never null, so an unfilled jar saves an empty EntityData.
     */
    private CompoundTag entityData = new CompoundTag();

    public TileJarSoul(BlockPos pos, BlockState state) {
        super(TilesIS.JAR_SOUL.get(), pos, state);
    }

    /** The saved creature; empty when the jar is. */
    public CompoundTag entityData() {
        return entityData;
    }

    public void setEntityData(CompoundTag entityData) {
        // Copied so that later changes to the caller's tag do not reach the jar.
        this.entityData = entityData.copy();
        setChanged();
        // Clients only change their local copy; updates flow from the server to clients.
        if (level != null && !level.isClientSide)
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("EntityData", entityData.copy());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // getCompound gives an empty compound when the key is missing, so entityData stays
        // non-null after loading.
        entityData = tag.getCompound("EntityData");
    }
}
