/*
 * Provides the shared base for the mod's tile blocks. It keeps a supplier for the tile's type, a
 * factory that builds the tile, and up to one ticker for each side. newBlockEntity builds a tile
 * through the factory. getTicker hands the ticker for the current side only when asked about this
 * block's own tile type. By default the block gives no model and is drawn only through its tile;
 * subclasses return MODEL to get a block model.
 */
package fr.gardalio.isorropia.common.blocks;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block that holds one tile and ticks it through the tile's own static methods, one per side.
 * Most of the mod's machines are drawn whole by their tile renderer, so the block has no model.
 */
public class BlockTile<T extends BlockEntity> extends Block implements EntityBlock {
    /**
     * Calling get on this only at tick lookup lets the block exist before its tile type does.
     */
    private final Supplier<BlockEntityType<T>> type;
    /**
     * This builds a fresh tile each time the block is placed or loaded.
     */
    private final BlockEntityType.BlockEntitySupplier<T> factory;
    @Nullable private final BlockEntityTicker<T> serverTicker;
    @Nullable private final BlockEntityTicker<T> clientTicker;

    /**
     * The type is a supplier because block entity types are registered after the blocks.
     * A null ticker leaves that side without ticks.
     */
    public BlockTile(BlockBehaviour.Properties properties, Supplier<BlockEntityType<T>> type,
            BlockEntityType.BlockEntitySupplier<T> factory,
            @Nullable BlockEntityTicker<T> serverTicker, @Nullable BlockEntityTicker<T> clientTicker) {
        super(properties);
        this.type = type;
        this.factory = factory;
        this.serverTicker = serverTicker;
        this.clientTicker = clientTicker;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // ENTITYBLOCK_ANIMATED skips the block model entirely, so nothing shows unless a tile
        // renderer draws the block.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The factory is a constructor reference such as TileVat::new, called with the block's
        // position and state.
        return factory.create(pos, state);
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityTicker<E> getTicker(Level level, BlockState state, BlockEntityType<E> type) {
        // The type check makes the cast safe: only this block's own tile gets the tickers.
        if (type != this.type.get()) return null;
        // Each side gets its own ticker; a null one means no ticks there. For example,
        // BlockJarSoul passes null twice, so its tile never ticks on either side.
        return (BlockEntityTicker<E>) (level.isClientSide ? clientTicker : serverTicker);
    }
}
