// Stand-in for Minecraft's MobEffects.
package net.minecraft.world.effect;

import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import static net.minecraft.world.effect.MobEffectCategory.BENEFICIAL;
import static net.minecraft.world.effect.MobEffectCategory.HARMFUL;

/**
 * Registers only these twenty-two effects, where Minecraft also has levitation, slow falling and
 * others; speed, strength and the like get no attribute modifiers here, though in Minecraft they
 * change movement speed or attack damage.
 */
public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = reg("speed", BENEFICIAL, 0x33EBFF);
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = reg("slowness", HARMFUL, 0x8BAFE0);
    public static final Holder<MobEffect> DIG_SPEED = reg("haste", BENEFICIAL, 0xD9C043);
    public static final Holder<MobEffect> DIG_SLOWDOWN = reg("mining_fatigue", HARMFUL, 0x4A4217);
    public static final Holder<MobEffect> DAMAGE_BOOST = reg("strength", BENEFICIAL, 0xFFC700);
    public static final Holder<MobEffect> HEAL = reg("instant_health", new Ticking(BENEFICIAL, 0xF82423, 3));
    public static final Holder<MobEffect> HARM = reg("instant_damage", new Ticking(HARMFUL, 0xA9656A, 4));
    public static final Holder<MobEffect> JUMP = reg("jump_boost", BENEFICIAL, 0xFDFF84);
    public static final Holder<MobEffect> CONFUSION = reg("nausea", HARMFUL, 0x551D4A);
    public static final Holder<MobEffect> REGENERATION = reg("regeneration", new Ticking(BENEFICIAL, 0xCD5CAB, 0));
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = reg("resistance", BENEFICIAL, 0x9146F0);
    public static final Holder<MobEffect> FIRE_RESISTANCE = reg("fire_resistance", BENEFICIAL, 0xFF9900);
    public static final Holder<MobEffect> WATER_BREATHING = reg("water_breathing", BENEFICIAL, 0x98DAC0);
    public static final Holder<MobEffect> INVISIBILITY = reg("invisibility", BENEFICIAL, 0xF6F6F6);
    public static final Holder<MobEffect> BLINDNESS = reg("blindness", HARMFUL, 0x1F1F23);
    public static final Holder<MobEffect> NIGHT_VISION = reg("night_vision", BENEFICIAL, 0xC2FF66);
    public static final Holder<MobEffect> HUNGER = reg("hunger", HARMFUL, 0x587653);
    public static final Holder<MobEffect> WEAKNESS = reg("weakness", HARMFUL, 0x484D48);
    public static final Holder<MobEffect> POISON = reg("poison", new Ticking(HARMFUL, 0x87A363, 1));
    public static final Holder<MobEffect> WITHER = reg("wither", new Ticking(HARMFUL, 0x736156, 2));
    public static final Holder<MobEffect> ABSORPTION = reg("absorption", BENEFICIAL, 0x2552A5);
    public static final Holder<MobEffect> SATURATION = reg("saturation", BENEFICIAL, 0xF82423);

    private MobEffects() { }
    private static Holder<MobEffect> reg(String name, MobEffectCategory category, int color) { return reg(name, new MobEffect(category, color)); }
    private static Holder<MobEffect> reg(String name, MobEffect effect) { return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(name), effect); }

    private static final class Ticking extends MobEffect {
        private static final int[] PERIOD = {50, 25, 40};
        private final int kind;

        Ticking(MobEffectCategory category, int color, int kind) {
            super(category, color);
            this.kind = kind;
        }

        @Override public boolean isInstantenous() { return kind > 2; }

        @Override public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            if (kind > 2) {
                return duration >= 1;
            }
            int period = PERIOD[kind] >> amplifier;
            return period <= 0 || duration % period == 0;
        }

        @Override public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            switch (kind) {
                case 0 -> {
                    if (entity.getHealth() < entity.getMaxHealth()) entity.heal(1.0F);
                }
                case 1 -> {
                    if (entity.getHealth() > 1.0F) entity.hurt(entity.damageSources().magic(), 1.0F);
                }
                case 2 -> entity.hurt(entity.damageSources().wither(), 1.0F);
                // Instant health always heals and instant damage always hurts in this stub;
                // Minecraft swaps the two for undead targets.
                case 3 -> entity.heal(4 << amplifier);
                default -> entity.hurt(entity.damageSources().magic(), 6 << amplifier);
            }
            return true;
        }
    }
}
