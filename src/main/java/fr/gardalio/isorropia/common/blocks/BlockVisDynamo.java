/*
 * Opens the vis dynamo's menu when the block is clicked with an empty hand; the opening happens on
 * the server only. The tile ticks on both sides.
 */
package fr.gardalio.isorropia.common.blocks;

import fr.gardalio.isorropia.common.platform.Menus;
import fr.gardalio.isorropia.common.tiles.TileVisDynamo;
import fr.gardalio.isorropia.common.tiles.TilesIS;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The vis dynamo. A click opens the menu that switches its channels.
 */
public class BlockVisDynamo extends BlockTile<TileVisDynamo> {
    public BlockVisDynamo(BlockBehaviour.Properties properties) {
        super(properties, TilesIS.VIS_DYNAMO, TileVisDynamo::new, TileVisDynamo::serverTick, TileVisDynamo::clientTick);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Without the tile there is no menu to open, so the click passes.
        if (!(level.getBlockEntity(pos) instanceof TileVisDynamo dynamo)) return InteractionResult.PASS;
        // The client menu reads the position, so the menu is opened through Menus.open.
        if (player instanceof ServerPlayer serverPlayer)
            Menus.open(serverPlayer, dynamo, pos);
        // The client returns success with no menu of its own, which keeps the click from passing
        // on while the server opens the menu.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
