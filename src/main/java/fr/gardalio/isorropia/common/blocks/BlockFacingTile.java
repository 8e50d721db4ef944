/*
 * Gives a tile block a FACING property that covers all six directions, set once at placement from
 * the face that was clicked. Subclasses that add their own properties must call
 * super.createBlockStateDefinition so FACING stays in the state. Everything else, from the tile
 * factory to the tickers, is handed straight to BlockTile.
 */
package fr.gardalio.isorropia.common.blocks;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * A tile block that faces any of the six directions, away from the face it was placed against.
 */
public class BlockFacingTile<T extends BlockEntity> extends BlockTile<T> {
    /**
     * With no filter, every Direction value is allowed, including UP and DOWN.
     */
    public static final DirectionProperty FACING = DirectionProperty.create("facing");

    public BlockFacingTile(BlockBehaviour.Properties properties, Supplier<BlockEntityType<T>> type,
            BlockEntityType.BlockEntitySupplier<T> factory,
            @Nullable BlockEntityTicker<T> serverTicker, @Nullable BlockEntityTicker<T> clientTicker) {
        super(properties, type, factory, serverTicker, clientTicker);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // A subclass that overrides this without calling super loses FACING, and
        // getStateForPlacement would then throw.
        builder.add(FACING);
    }

    /**
     * For example, clicking the east face of a block gives FACING=EAST, and clicking the underside
     * of a ceiling gives DOWN.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The block it was placed on stays behind it: that is the node a monitor watches.
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }
}
