// Stand-in for NeoForge's IItemHandlerModifiable: slots of stacks that can be read and set.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

/**
 * Extends nothing and has no insert, extract or slot-limit methods, unlike NeoForge's, which
 * extends IItemHandler.
 */
public interface IItemHandlerModifiable {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    void setStackInSlot(int slot, ItemStack stack);
}
