/*
 * Turns the POWERED state into redstone output: both the weak and the strong signal read 15 when
 * powered and 0 when not, on every side. The tile ticks on both sides. updateAround spreads a
 * signal change two blocks out, so blocks powered through a strongly powered neighbour also hear
 * of it. FACING comes from BlockFacingTile.
 */
package fr.gardalio.isorropia.common.blocks;

import fr.gardalio.isorropia.common.tiles.TileNodeMonitor;
import fr.gardalio.isorropia.common.tiles.TilesIS;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * A redstone alarm on the face of an aura node: TileNodeMonitor sets POWERED while the node behind
 * it runs dry, and the block then gives a full signal on every side.
 */
public class BlockNodeMonitor extends BlockFacingTile<TileNodeMonitor> {
    /**
     * Redstone output is read only from this, never from the tile.
     */
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");

    public BlockNodeMonitor(BlockBehaviour.Properties properties) {
        super(properties, TilesIS.NODE_MONITOR, TileNodeMonitor::new,
                TileNodeMonitor::serverTick, TileNodeMonitor::clientTick);
        // The block starts unpowered; FACING is left at the state definition's default.
        registerDefaultState(stateDefinition.any().setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Calling super keeps FACING in the state next to POWERED.
        super.createBlockStateDefinition(builder);
        builder.add(POWERED);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The case is a block model; the renderer only adds the cog and the light on its face.
        return RenderShape.MODEL;
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        // This is true for every state, so redstone wiring connects to the monitor even while it
        // is off.
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The direction is ignored, so all six sides give the same level.
        return state.getValue(POWERED) ? 15 : 0;
    }

    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Strong power, so the block a monitor sits on passes the alarm on as well.
        return getSignal(state, level, pos, direction);
    }

    /**
     * Tells the neighbours, and the blocks next to them, that the signal changed: a strongly
     * powered neighbour powers its own neighbours too.
     */
    public static void updateAround(Level level, BlockPos pos, Block block) {
        // This makes seven updateNeighborsAt calls: one at pos, then one at each of its six
        // neighbours. That reaches every block up to two steps away, including those fed by the
        // strongly powered block behind the monitor.
        level.updateNeighborsAt(pos, block);
        for (Direction direction : Direction.values())
            level.updateNeighborsAt(pos.relative(direction), block);
    }
}
