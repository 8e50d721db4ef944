/*
 * Ties the transduction amplifier tile to BlockFacingTile, with tickers on both sides. FACING
 * comes from the clicked face, and BlockTile's render shape leaves all drawing to the tile.
 */
package fr.gardalio.isorropia.common.blocks;

import fr.gardalio.isorropia.common.tiles.TileTransductionAmplifier;
import fr.gardalio.isorropia.common.tiles.TilesIS;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The transduction amplifier. Its renderer turns the model towards FACING.
 */
public class BlockTransductionAmplifier extends BlockFacingTile<TileTransductionAmplifier> {
    public BlockTransductionAmplifier(BlockBehaviour.Properties properties) {
        // Both sides tick, unlike the vortex stabilizer, which ticks on the server only.
        super(properties, TilesIS.TRANSDUCTION_AMPLIFIER, TileTransductionAmplifier::new,
                TileTransductionAmplifier::serverTick, TileTransductionAmplifier::clientTick);
    }
}
