// Stand-in for Minecraft's CombatRules: the damage left after armour.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public final class CombatRules {
    private CombatRules() { }

    // Toughness lets armour hold against big hits: the armour that counts falls by the damage over
    // 2 + toughness / 4, never below a fifth of the armour nor above 20, each point taking 4%.
    public static float getDamageAfterAbsorb(LivingEntity entity, float damage, DamageSource source, float armor, float toughness) {
        // The entity and source are unused; in the game, weapon enchantments can lower the armour
        // counted.
        float counted = Math.min(20.0F, Math.max(armor / 5.0F, armor - damage / (2.0F + toughness / 4.0F)));
        return damage * (1.0F - counted / 25.0F);
    }
}
