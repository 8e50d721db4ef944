// Stand-in for tc4port's wand item.
package dev.tc4port.thaumcraft.common;

import dev.tc4port.thaumcraft.api.focus.action.FocusActionApi;
import dev.tc4port.thaumcraft.api.focus.action.FocusActionResult;
import dev.tc4port.thaumcraft.api.focus.action.FocusActivation;
import dev.tc4port.thaumcraft.api.focus.behavior.FocusUseContext;
import dev.tc4port.thaumcraft.api.focus.behavior.FocusUseResult;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class WandItem extends Item {
    private final int capacity;

    public WandItem(Item.Properties properties, int capacityCentivis) {
        super(properties.stacksTo(1));
        this.capacity = capacityCentivis;
    }

    public int capacity() {
        return capacity;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockHitResult hit = new BlockHitResult(context.getClickLocation(), context.getClickedFace(), context.getClickedPos(), false);
        if (context.getLevel().getBlockState(context.getClickedPos()).getBlock() instanceof WandInteractionTarget target) {
            FocusUseResult result = target.useWand(new FocusUseContext(context.getPlayer(), context.getHand(), hit));
            if (result != FocusUseResult.PASS) return InteractionResult.valueOf(result.name());
        }
        return context.getPlayer() instanceof ServerPlayer sp ? cast(sp, context.getHand(), FocusActivation.USE_BLOCK, hit) : InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        InteractionResult result = player instanceof ServerPlayer sp ? cast(sp, hand, FocusActivation.USE_AIR, null) : InteractionResult.PASS;
        return new InteractionResultHolder<>(result, stack);
    }

    private static InteractionResult cast(ServerPlayer player, InteractionHand hand, FocusActivation activation, BlockHitResult hit) {
        FocusActionResult result = FocusActionApi.cast(player, hand, activation, hit);
        if (result == FocusActionResult.START_USING) player.startUsingItem(hand);
        if (result == FocusActionResult.STOP_USING) player.releaseUsingItem();
        return result == FocusActionResult.PASS ? InteractionResult.PASS
            : result == FocusActionResult.FAILED ? InteractionResult.FAIL : InteractionResult.CONSUME;
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        if (entity instanceof ServerPlayer sp && FocusActionApi.cast(sp, sp.getUsedItemHand(), FocusActivation.USING_TICK, null) == FocusActionResult.STOP_USING) {
            sp.releaseUsingItem();
        }
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (entity instanceof ServerPlayer sp) FocusActionApi.cast(sp, sp.getUsedItemHand(), FocusActivation.STOP_USING, null);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }
}
