/*
 * Grows or shrinks a beam on the client only. Each client tick it checks whether the curative vat
 * below is in mode 4 and moves a 0 to 1 scale toward full or nothing, which the renderer reads.
 * The render box is stretched to the beam's full height so the beam still draws when the block
 * itself is out of view.
 */
package fr.gardalio.isorropia.common.tiles;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The soul beacon set on top of a curative vat. The binding lives in the player's data (see
 * BlockSoulBeacon and SoulBeacon); the tile only shows whether the vat below is ready to revive:
 * its beam rises while the vat holds a body (mode 4) and sinks away otherwise.
 */
public class TileSoulBeacon extends BlockEntity {
    /** Share of the full beam gained or lost per client tick. */
    private static final float BEAM_STEP = 0.05F;
    private static final int BEAM_HEIGHT = 256;

    private float beamScale;

    public TileSoulBeacon(BlockPos pos, BlockState state) {
        super(TilesIS.SOUL_BEACON.get(), pos, state);
    }

    /** Reads the vat below from the client's copy, which its update tag keeps current. */
    public static void clientTick(Level level, BlockPos pos, BlockState state, TileSoulBeacon beacon) {
        // The block below may be any vat block, because master() finds the TOP tile that holds the
        // mode; a broken vat gives null and the beam sinks.
        boolean ready = level.getBlockEntity(pos.below()) instanceof TileVat tile
                && tile.master() != null && tile.master().getMode() == 4;
        // Clamped to 0..1, so at 0.05 per tick a full rise or fall takes 20 ticks.
        beacon.beamScale = Math.max(0F, Math.min(1F, beacon.beamScale + (ready ? BEAM_STEP : -BEAM_STEP)));
    }

    /** The beam's height as a share of 256 blocks; 0 draws none. */
    public float beamScale() {
        return beamScale;
    }

    public AABB getRenderBoundingBox() {
        return new AABB(worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(),
                worldPosition.getX() + 1, worldPosition.getY() + BEAM_HEIGHT, worldPosition.getZ() + 1);
    }
}
