// Stand-in for tc4port's TCEffects.
package dev.tc4port.thaumcraft.registry;

import dev.tc4port.thaumcraft.api.damage.ThaumcraftDamageTypes;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public final class TCEffects {
    public static final Holder<MobEffect> FLUX_TAINT = effect("flux_taint", new MobEffect(MobEffectCategory.HARMFUL, 0x800080) {
        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            entity.hurt(entity.level().damageSources().source(ThaumcraftDamageTypes.FLUX_TAINT), 1.0F);
            return true;
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            return duration % Math.max(1, 40 >> amplifier) == 0;
        }
    });
    public static final Holder<MobEffect> VIS_EXHAUST = effect("vis_exhaust", new MobEffect(MobEffectCategory.HARMFUL, 0x6622aa) {
    });

    static void init() {
    }

    private static Holder<MobEffect> effect(String path, MobEffect effect) {
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(TCContent.register(BuiltInRegistries.MOB_EFFECT, path, effect));
    }
}
