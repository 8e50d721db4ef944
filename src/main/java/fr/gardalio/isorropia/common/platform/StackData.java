/*
 * Thin wrappers over the stack's CUSTOM_DATA component. read hands out a tag to inspect, update
 * edits through CustomData.update, and write replaces the whole tag.
 */
package fr.gardalio.isorropia.common.platform;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Reads and writes the compound tag an item stack keeps in its custom data component.
 */
public final class StackData {

    private StackData() {
    }

    /**
     * A copy, never null: an empty tag when the stack has no custom data, so changing it leaves the
     * stack alone.
     */
    public static CompoundTag read(ItemStack stack) {
        // CustomData.EMPTY is used when the component is missing, so callers never see null.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    /**
     * Edits a copy and stores it back; an edit that leaves the tag empty removes the component.
     */
    public static void update(ItemStack stack, Consumer<CompoundTag> edit) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, edit);
    }

    public static void write(ItemStack stack, CompoundTag tag) {
        // Replaces the whole custom data rather than merging, so any key the given tag lacks is
        // lost.
        CustomData.set(DataComponents.CUSTOM_DATA, stack, tag);
    }
}
