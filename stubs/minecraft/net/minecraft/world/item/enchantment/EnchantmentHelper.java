// Stand-in for Minecraft's EnchantmentHelper: stacks here carry no enchantments.
package net.minecraft.world.item.enchantment;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /**
     * Nothing happens here, while the game applies the post-attack enchantment effects.
     */
    public static void doPostAttackEffectsWithItemSource(ServerLevel level, Entity target, DamageSource source, @Nullable ItemStack weapon) {
    }
}
