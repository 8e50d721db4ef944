package fr.gardalio.isorropia.common.tiles;

import dev.tc4port.thaumcraft.registry.TCSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Tile entity of a live gateway portal cell, the block that forms inside a completed gateway.
 * It carries the plane and {@code which} identity of its gateway and, when linked, the
 * destination this portal transports to.
 */
public class TilePortal extends BlockEntity {

    /** Ticks it takes the portal to finish growing after placement. */
    private static final int OPEN_TICKS = 30;
    /** Ticks between two ambient sounds. */
    private static final int AMBIENT_INTERVAL = 250;

    /**
     * Stays -1, with which at 0, until setPlane runs. setPlane only marks the tile dirty, so
     * clients learn these values with the next update packet.
     */
    private int planeId = -1;
    private int which;
    @Nullable private ResourceKey<Level> destination;
    @Nullable private BlockPos arrival;

    /** Drives the grow-in animation; reaches {@link #OPEN_TICKS} once fully open. */
    private int openCount = -1;
    /** Counts toward the next ambient sound. */
    private int ambient;

    public TilePortal(BlockPos pos, BlockState state) {
        super(TilesIS.PORTAL.get(), pos, state);
    }

    /** Points the portal at its far end and sends the change to clients. */
    public void link(ResourceKey<Level> destination, BlockPos arrival) {
        this.destination = destination;
        // Stored as an immutable copy, so a mutable position the caller keeps reusing cannot move
        // the arrival afterwards.
        this.arrival = arrival.immutable();

        setChanged();
        if (level != null) {
            // The update tag carries destination and arrival, so clients see the new link without
            // waiting for a chunk resend.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    public void setPlane(int planeId, int which) {
        this.planeId = planeId;
        this.which = which;

        setChanged();
    }

    @Nullable
    public ResourceKey<Level> destination() {
        return destination;
    }

    @Nullable
    public BlockPos arrival() {
        return arrival;
    }

    public int planeId() {
        return planeId;
    }

    public int which() {
        return which;
    }

    /** Grow-in animation progress. */
    public int openCount() {
        return openCount;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, TilePortal portal) {
        // Linked portals play an ambient sound every AMBIENT_INTERVAL ticks.
        if (portal.destination != null && ++portal.ambient >= AMBIENT_INTERVAL) {
            // ambient is saved, so the interval carries on across unloads instead of restarting.
            portal.ambient = 0;

            level.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    TCSounds.EVIL_PORTAL.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, TilePortal portal) {
        // Advances the grow-in animation until OPEN_TICKS.
        if (portal.openCount < OPEN_TICKS) {
            // openCount is neither saved nor read from the update tag, so update packets never
            // restart the animation. A freshly loaded tile grows again from -1 and reaches
            // OPEN_TICKS after 31 client ticks.
            portal.openCount++;
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);

        tag.putInt("plane", planeId);
        tag.putInt("which", which);
        tag.putInt("ambient", ambient);
        if (destination != null) {
            tag.putString("destination", destination.location().toString());
        }
        if (arrival != null) {
            tag.putLong("arrival", arrival.asLong());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);

        planeId = tag.getInt("plane");
        which = tag.getInt("which");
        ambient = tag.getInt("ambient");

        ResourceLocation destinationId = tag.contains("destination")
                ? ResourceLocation.tryParse(tag.getString("destination")) : null;
        destination = destinationId == null ? null
                : ResourceKey.create(Registries.DIMENSION, destinationId);
        // Without the key the portal reloads with no arrival, and landingSpot stays null.
        arrival = tag.contains("arrival") ? BlockPos.of(tag.getLong("arrival")) : null;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // Reuses the full save, so clients get the same fields as disk, ambient included.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt,
            HolderLookup.Provider registries) {
        if (pkt.getTag() != null) {
            handleUpdateTag(pkt.getTag(), registries);
        }
    }

    /** The horizontal centre of the arrival block, or {@code null} while the portal is unlinked. */
    @Nullable
    public Vec3 landingSpot() {
        // Needs both halves of the link. Centres on X and Z but keeps the block's Y, so arrival
        // (10, 64, -3) lands at (10.5, 64.0, -2.5).
        return destination == null || arrival == null ? null : new Vec3(
                arrival.getX() + 0.5,
                arrival.getY(),
                arrival.getZ() + 0.5);
    }
}
