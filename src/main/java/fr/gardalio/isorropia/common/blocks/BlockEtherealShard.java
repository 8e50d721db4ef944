/*
 * Backs a thin pillar block with a TileEtherealShard and reacts to two kinds of main-hand use. A
 * wand starts a held draining session, and a wisp_essence item that carries aspects is fed into
 * the tile. Clicks arrive through useItemOn or, because the block is a ThaumBridge.WandTarget,
 * through useWand, and both paths meet in legacyUse so the rules live in one place. The tile ticks
 * on both sides through separate client and server methods. When a different block replaces this
 * one, the server pops the essence stacks the tile returns.
 */
package fr.gardalio.isorropia.common.blocks;

import dev.tc4port.thaumcraft.api.ThaumcraftContent;
import dev.tc4port.thaumcraft.api.aspect.AspectApi;
import dev.tc4port.thaumcraft.api.focus.behavior.FocusUseContext;
import dev.tc4port.thaumcraft.api.focus.behavior.FocusUseResult;
import dev.tc4port.thaumcraft.api.wand.WandApi;

import fr.gardalio.isorropia.common.compat.HeldWandTargets;
import fr.gardalio.isorropia.common.compat.ThaumBridge;
import fr.gardalio.isorropia.common.tiles.TileEtherealShard;
import fr.gardalio.isorropia.common.tiles.TilesIS;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockEtherealShard extends Block implements EntityBlock, ThaumBridge.WandTarget {
    // A 6.4px prism stands in the centre.
    private static final VoxelShape SHAPE = Block.box(4.8, 0, 4.8, 11.2, 16, 11.2);

    public BlockEtherealShard(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    protected ItemInteractionResult useItemOn(
            ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Converts legacyUse's result the same way BlockBloodInfuser does, so PASS falls through
        // to vanilla's default block interaction.
        return switch (legacyUse(state, level, pos, player, hand, hit)) {
            case SUCCESS, SUCCESS_NO_ITEM_USED -> ItemInteractionResult.sidedSuccess(level.isClientSide());
            case CONSUME, CONSUME_PARTIAL -> ItemInteractionResult.CONSUME;
            case FAIL -> ItemInteractionResult.FAIL;
            default -> ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        };
    }

    @Override
    public FocusUseResult useWand(FocusUseContext context) {
        // A wand used on anything other than a block hit, such as an entity or a miss, is passed
        // on.
        if (!(context.hit() instanceof BlockHitResult hit))
            return FocusUseResult.PASS;
        // The wand path has no state argument, so the state is read from the hit position.
        // ThaumBridge.wandResult then turns the InteractionResult back into a FocusUseResult.
        Level level = context.player().level();
        return ThaumBridge.wandResult(legacyUse(
                level.getBlockState(hit.getBlockPos()), level, hit.getBlockPos(),
                context.player(), context.hand(), hit));
    }

    protected InteractionResult legacyUse(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Off-hand use is ignored, so only the main-hand stack is ever drained into or consumed.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        ItemStack stack = player.getItemInHand(hand);
        if (!(level.getBlockEntity(pos) instanceof TileEtherealShard shard))
            return InteractionResult.PASS;
        // A non-empty wand view counts as a wand. This check runs before the essence branch, so an
        // item that passes it never reaches that branch.
        if (!WandApi.view(stack).isEmpty()) {
            // The wand keeps using while the button is held; the shard drains into it.
            player.startUsingItem(hand);
            // Records the target on both sides, before the server-only draining starts.
            HeldWandTargets.begin(player, pos);
            // Only the server starts draining, and only for a ServerPlayer, while the client just
            // mirrors the start of item use.
            if (!level.isClientSide && player instanceof ServerPlayer serverPlayer)
                shard.beginDraining(serverPlayer, stack);
            // Returns plain SUCCESS on both sides, not a sided result.
            return InteractionResult.SUCCESS;
        }
        if (stack.is(ThaumcraftContent.item("wisp_essence"))) {
            // An essence with no aspects is refused before the side check, so client and server
            // both pass.
            if (AspectApi.getItemAspects(stack).amounts().isEmpty())
                return InteractionResult.PASS;
            // The client predicts success without touching the tile and leaves the real decision
            // to the server.
            if (level.isClientSide)
                return InteractionResult.SUCCESS;
            // Returns CONSUME only when the tile accepts the stack. A refusal passes, which
            // becomes the default block interaction.
            return shard.addEssence(stack) ? InteractionResult.CONSUME : InteractionResult.PASS;
        }
        return InteractionResult.PASS;
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Drops happen only on the server and only when a different block replaces this one, so a
        // same-block state change keeps the essence inside.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof TileEtherealShard shard)
            for (ItemStack essence : shard.essenceDrops())
                popResource(level, pos, essence);
        // Runs after the drops so the tile is still readable before the superclass removes it.
        super.onRemove(state, level, pos, newState, isMoving);
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TileEtherealShard(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (type != TilesIS.ETHEREAL_SHARD.get()) return null;
        // Unlike the infuser, both sides get a ticker, and the type check above ensures each cast
        // sees a TileEtherealShard.
        return level.isClientSide
                ? (lvl, pos, st, be) -> TileEtherealShard.clientTick(lvl, pos, st, (TileEtherealShard) be)
                : (lvl, pos, st, be) -> TileEtherealShard.serverTick(lvl, pos, st, (TileEtherealShard) be);
    }
}
