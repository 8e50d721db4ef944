// Stand-in for Minecraft's ClampedItemPropertyFunction: call() clamps to [0, 1].
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface ClampedItemPropertyFunction {
    default float call(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) { return Mth.clamp(unclampedCall(stack, level, entity, seed), 0F, 1F); }

    float unclampedCall(ItemStack stack, ClientLevel level, LivingEntity entity, int seed);
}
