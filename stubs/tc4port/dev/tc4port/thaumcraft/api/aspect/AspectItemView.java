// Stand-in for tc4port's AspectItemView.
package dev.tc4port.thaumcraft.api.aspect;

import net.minecraft.world.item.ItemStack;

public interface AspectItemView {
    AspectAmounts storedAspectData(ItemStack stack);
}
