/*
 * Recognises stacks that count as taint food: either the item registered under the bottled-taint
 * key, or a block item whose block's default state TaintBridge treats as taint. Null and empty
 * stacks never match.
 */
package fr.gardalio.isorropia.common.entities.ai;

import fr.gardalio.isorropia.common.compat.TaintBridge;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

/**
 * Matches Thaumcraft's bottled_taint item or any block item whose default state
 * is a taint block.
 */
public class TaintFoodIngredient implements Predicate<ItemStack> {

    private static final ResourceLocation BOTTLED_TAINT = ResourceLocation.fromNamespaceAndPath("thaumcraft", "bottled_taint");

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null || stack.isEmpty())
            return false;
        if (BOTTLED_TAINT.equals(BuiltInRegistries.ITEM.getKey(stack.getItem())))
            return true;
        // Only the block's default state is checked, so block state data carried on the stack
        // plays no part.
        return stack.getItem() instanceof BlockItem item
                && TaintBridge.isTaint(item.getBlock().defaultBlockState());
    }
}
