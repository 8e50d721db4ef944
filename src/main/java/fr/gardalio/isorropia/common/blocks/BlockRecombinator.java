/*
 * Keeps the TileRecombinator's run flag matched to redstone: each neighbour change sends the tile
 * whether any side of the block is powered. The tile ticks on both sides.
 */
package fr.gardalio.isorropia.common.blocks;

import fr.gardalio.isorropia.common.tiles.TileRecombinator;
import fr.gardalio.isorropia.common.tiles.TilesIS;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The recombinator, which works while redstone powers it.
 */
public class BlockRecombinator extends BlockTile<TileRecombinator> {
    public BlockRecombinator(BlockBehaviour.Properties properties) {
        super(properties, TilesIS.RECOMBINATOR, TileRecombinator::new,
                TileRecombinator::serverTick, TileRecombinator::clientTick);
    }

    /**
     * hasNeighborSignal is true if any of the six sides gets power. The flag is written on every
     * neighbour change, even when the power did not change.
     */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moved) {
        // The tile samples the signal itself only once after loading; every later change comes
        // from here.
        if (level.getBlockEntity(pos) instanceof TileRecombinator tile)
            tile.setShouldActivate(level.hasNeighborSignal(pos));
    }
}
