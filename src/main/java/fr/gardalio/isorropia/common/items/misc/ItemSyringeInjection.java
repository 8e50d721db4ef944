/*
 * Potion-carrying syringe item whose mode is fixed at construction. Plain syringes run an 8-tick
 * bow-style use, after which finishUsingItem applies the stack's custom potion effects to the
 * user; a melee hit applies them to the target instead. Phial syringes are thrown at once as a
 * blast phial holding a one-item copy. Effects come from the POTION_CONTENTS component, whereas
 * colorOf reads a colour from a separate NBT tag.
 */
package fr.gardalio.isorropia.common.items.misc;

import fr.gardalio.isorropia.common.entities.projectile.EntityBlastPhial;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

/**
 * Injection syringes carrying potion effects. The plain variant applies its
 * effects when used or on hit; the phial variant is thrown as a blast phial.
 */
public class ItemSyringeInjection extends Item {

    private static final int USE_TICKS = 8;
    private static final int DEFAULT_COLOR = 0xFF0000;

    private static final String COLOR = "color";

    /**
     * Fixed per item instance, so the plain and phial variants are distinct Item objects sharing
     * this class.
     */
    private final boolean phial;

    public ItemSyringeInjection(Properties properties, boolean phial) {
        super(properties);
        this.phial = phial;
    }

    public boolean isPhial() {
        return phial;
    }

    /**
     * Works on any stack and is false for items of other classes.
     */
    public static boolean isPhial(ItemStack stack) {
        return stack.getItem() instanceof ItemSyringeInjection injection && injection.phial;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return USE_TICKS;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Plain syringes only start the timed use here; the effects follow in finishUsingItem
        // after USE_TICKS.
        if (!phial) {
            player.startUsingItem(hand);
            return InteractionResultHolder.consume(stack);
        }

        // Pitch is 0.4 divided by a value between 0.8 and 1.2, so it ranges from about 0.33 to
        // 0.5.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 0.5F, 0.4F / (level.getRandom().nextFloat() * 0.4F + 0.8F));
        if (!level.isClientSide) {
            // The projectile spawns on the server only and holds a one-item copy, so shrinking the
            // held stack below does not touch it.
            EntityBlastPhial shot = new EntityBlastPhial(level, player, stack.copyWithCount(1));
            shot.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, 0.75F, 1.0F);
            level.addFreshEntity(shot);
        }
        if (!player.getAbilities().instabuild) stack.shrink(1);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Effects are captured before the shrink, so a stack used down to zero still applies what
        // it held.
        List<MobEffectInstance> effects = effects(stack);
        // Any non-player user, or a player outside creative, uses up one syringe.
        if (!(entity instanceof Player user) || !user.getAbilities().instabuild) {
            stack.shrink(1);
        }
        if (!level.isClientSide) applyEffects(effects, entity);
        // Returning EMPTY once the count reaches zero clears the hand slot.
        return stack.isEmpty() ? ItemStack.EMPTY : stack;
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Server side only: effects land on the hit target and one syringe is consumed per hit,
        // with no creative check.
        if (!target.level().isClientSide) {
            applyEffects(effects(stack), target);
            stack.shrink(1);
        }
        return super.hurtEnemy(stack, target, attacker);
    }

    /** Custom effects carried by the potion contents. */
    public static List<MobEffectInstance> effects(ItemStack stack) {
        return stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).customEffects();
    }

    private static void applyEffects(List<MobEffectInstance> effects, LivingEntity target) {
        for (MobEffectInstance effect : effects) {
            // Each effect is copied so the target gets its own instance rather than the one held
            // in the stack's contents.
            target.addEffect(new MobEffectInstance(effect));
        }
    }

    /** Brew colour: {@code color} first, then {@code CustomPotionColor}, else the default. */
    public static int colorOf(@Nullable CompoundTag tag) {
        // A tag holding both color and CustomPotionColor returns color; a null or empty tag gives
        // 0xFF0000.
        if (tag == null) return DEFAULT_COLOR;
        if (tag.contains(COLOR)) return tag.getInt(COLOR);
        if (tag.contains("CustomPotionColor")) return tag.getInt("CustomPotionColor");
        return DEFAULT_COLOR;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> list, TooltipFlag flag) {
        // Lists the potion's effects with a duration factor of 1 at the context's tick rate.
        stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY)
            .addPotionTooltip(list::add, 1F, ctx.tickRate());
    }
}
