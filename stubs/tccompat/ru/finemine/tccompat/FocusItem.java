// Stand-in for tccompat's FocusItem: the shape a mod item takes to serve as a tc4port wand focus.
package ru.finemine.tccompat;

import dev.tc4port.thaumcraft.api.focus.FocusId;
import dev.tc4port.thaumcraft.api.focus.FocusStateView;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public abstract class FocusItem extends Item {
    protected FocusItem(Item.Properties properties) {
        super(properties);
    }

    public abstract FocusId focusId(ItemStack stack);

    public abstract FocusStateView focusState(ItemStack stack);

    // Returns a new one-item stack holding the state; the caller stores it in place of the old one.
    public abstract ItemStack withFocusState(ItemStack stack, FocusStateView state);
}
