/*
 * Each server tick, reads whether the stabilizer has a redstone signal and finds the first vortex
 * within RANGE along its facing. It stores both and notifies clients only when either changed.
 * TileVortex reads the stored pair through isRedstoned and beamEnd when it counts beams, so a
 * vortex sees the values from this tile's last tick, not a fresh check. Both values are saved and
 * sent to clients through the same tag.
 */
package fr.gardalio.isorropia.common.tiles;

import fr.gardalio.isorropia.common.blocks.BlockVortexStabilizer;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The vortex stabilizer: while powered by redstone it holds a beam on the first vortex along its
 * facing, through air only. A vortex counts the stabilizers beaming at it (see
 * {@link TileVortex#beams()}); six, one from each side, hold it full.
 */
public class TileVortexStabilizer extends BlockEntity {

    /** Blocks the beam reaches along the facing. */
    public static final int RANGE = 8;

    /**
     * Whether any neighbour gave a redstone signal on the last tick.
     */
    private boolean redstoned;
    /** The vortex the beam ends on, or null when none is in reach. */
    @Nullable
    private BlockPos beamEnd;

    public TileVortexStabilizer(BlockPos pos, BlockState state) {
        super(TilesIS.VORTEX_STABILIZER.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, TileVortexStabilizer tile) {
        boolean powered = level.hasNeighborSignal(pos);
        // The search runs whether or not the block is powered, so beamEnd can be set on an
        // unpowered stabilizer; the vortex checks redstoned separately.
        BlockPos end = findVortex(level, pos, state.getValue(BlockVortexStabilizer.FACING));
        // Clients hear only of changes.
        if (powered != tile.redstoned || !Objects.equals(end, tile.beamEnd)) {
            tile.redstoned = powered;
            tile.beamEnd = end;
            tile.setChanged();
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        }
    }

    @Nullable
    private static BlockPos findVortex(Level level, BlockPos pos, Direction facing) {
        // Example: a vortex three blocks ahead with two air blocks before it is found at i = 3; a
        // vortex nine blocks away is past RANGE and gives null.
        for (int i = 1; i <= RANGE; i++) {
            BlockPos at = pos.relative(facing, i);
            if (level.getBlockEntity(at) instanceof TileVortex) return at;
            // Any solid thing in the way blocks the beam.
            if (!level.getBlockState(at).isAir()) return null;
        }
        return null;
    }

    public boolean isRedstoned() {
        return redstoned;
    }

    /**
     * True when a vortex was in reach on the last tick, powered or not.
     */
    public boolean hasBeam() {
        return beamEnd != null;
    }

    @Nullable
    public BlockPos beamEnd() {
        return beamEnd;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, provider);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.putBoolean("redstoned", redstoned);
        // Omitted when null, so loadAdditional restores null from the key's absence.
        if (beamEnd != null) tag.putLong("beamEnd", beamEnd.asLong());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        redstoned = tag.getBoolean("redstoned");
        beamEnd = tag.contains("beamEnd") ? BlockPos.of(tag.getLong("beamEnd")) : null;
    }
}
