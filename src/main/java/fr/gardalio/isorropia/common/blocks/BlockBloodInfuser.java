/*
 * Backs each placed block with a TileBloodInfuser created in newBlockEntity and keeps no state of
 * its own. It gives that tile a server-only ticker, opens its menu through Menus.open on a
 * main-hand click, and spills the tile's container when a different block replaces it.
 * ENTITYBLOCK_ANIMATED stops the static block model from being drawn.
 */
package fr.gardalio.isorropia.common.blocks;

import fr.gardalio.isorropia.common.platform.Menus;
import fr.gardalio.isorropia.common.tiles.TileBloodInfuser;
import fr.gardalio.isorropia.common.tiles.TilesIS;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class BlockBloodInfuser extends Block implements EntityBlock {
    public BlockBloodInfuser(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // The block check skips drops when only this block's state changes, so a property update
        // never empties the container. Items fall only when a different block takes the position.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof TileBloodInfuser infuser)
            Containers.dropContents(level, pos, infuser.container());
        // This call comes after the drop so the tile can still be read, because the superclass
        // removes the block entity.
        super.onRemove(state, level, pos, newState, isMoving);
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TileBloodInfuser(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning no ticker for every other entity type keeps the unchecked cast in the lambda
        // from ever seeing a foreign entity.
        if (type != TilesIS.BLOOD_INFUSER.get()) return null;
        // Ticking runs only on the server, and clients get no ticker at all.
        return level.isClientSide ? null
                : (lvl, pos, st, be) -> TileBloodInfuser.serverTick(lvl, pos, st, (TileBloodInfuser) be);
    }

    // A main-hand right-click opens the infuser's menu.
    @Override
    protected ItemInteractionResult useItemOn(
            ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Maps legacyUse's InteractionResult onto ItemInteractionResult. Both success kinds become
        // a sided success and both consume kinds become CONSUME. PASS reaches the default branch,
        // which lets vanilla fall through to the empty-hand block interaction.
        return switch (legacyUse(state, level, pos, player, hand, hit)) {
            case SUCCESS, SUCCESS_NO_ITEM_USED -> ItemInteractionResult.sidedSuccess(level.isClientSide());
            case CONSUME, CONSUME_PARTIAL -> ItemInteractionResult.CONSUME;
            case FAIL -> ItemInteractionResult.FAIL;
            default -> ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        };
    }

    protected InteractionResult legacyUse(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Off-hand clicks pass, so one right-click is handled once, by the main hand only.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!(level.getBlockEntity(pos) instanceof TileBloodInfuser infuser)) return InteractionResult.PASS;
        // Only the server opens the menu. The client still returns success, so the click counts as
        // handled on both sides.
        if (player instanceof ServerPlayer serverPlayer)
            Menus.open(serverPlayer, infuser, infuser.getBlockPos());
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
