/*
 * Ties the vortex stabilizer tile to BlockFacingTile with a server ticker only, so the client runs
 * no per-tick work for it.
 */
package fr.gardalio.isorropia.common.blocks;

import fr.gardalio.isorropia.common.tiles.TileVortexStabilizer;
import fr.gardalio.isorropia.common.tiles.TilesIS;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The vortex stabilizer. Its beam leaves the block along FACING.
 */
public class BlockVortexStabilizer extends BlockFacingTile<TileVortexStabilizer> {
    public BlockVortexStabilizer(BlockBehaviour.Properties properties) {
        super(properties, TilesIS.VORTEX_STABILIZER, TileVortexStabilizer::new,
                TileVortexStabilizer::serverTick, null);
    }
}
