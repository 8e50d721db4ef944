/*
 * Defines a shapeless grid recipe where Void Putty plus exactly one damaged item yields a copy of
 * that item with its damage reset to zero. Both matchesGrid and assembleGrid rescan the grid
 * through damagedItem, which rejects stray items or a second damaged item, while hasPutty
 * separately requires at least one putty.
 */
package fr.gardalio.isorropia.common.items.crafting;

import fr.gardalio.isorropia.common.items.ItemsIS;
import fr.gardalio.isorropia.common.platform.GridRecipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** Void Putty fully repairs a single damaged item in a crafting grid. */
public class VoidPuttyRepairRecipe extends GridRecipe {

    public VoidPuttyRepairRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    protected boolean matchesGrid(Grid grid, Level level) {
        return !damagedItem(grid).isEmpty() && hasPutty(grid);
    }

    @Override
    protected ItemStack assembleGrid(Grid grid) {
        ItemStack damaged = damagedItem(grid);
        // Assembly rescans the grid instead of reusing the match result, so it returns EMPTY on a
        // grid that no longer fits.
        if (damaged.isEmpty()) return ItemStack.EMPTY;
        // Works on a copy so the stack sitting in the grid keeps its damage.
        ItemStack result = damaged.copy();
        result.setDamageValue(0);
        return result;
    }

    /**
     * Returns the single damaged stack or EMPTY; for example putty plus two damaged swords gives
     * EMPTY, and an undamaged sword fails as a stray item because it is neither damaged nor putty.
     */
    private static ItemStack damagedItem(Grid grid) {
        ItemStack damaged = ItemStack.EMPTY;
        for (int i = 0; i < grid.size(); i++) {
            ItemStack stack = grid.get(i);
            if (stack.isEmpty()) continue;
            if (stack.isDamageableItem() && stack.isDamaged()) {
                if (!damaged.isEmpty()) return ItemStack.EMPTY;
                damaged = stack;
            } else if (!stack.is(ItemsIS.VOID_PUTTY.get())) {
                return ItemStack.EMPTY;
            }
        }
        return damaged;
    }

    private static boolean hasPutty(Grid grid) {
        for (int i = 0; i < grid.size(); i++) {
            if (grid.get(i).is(ItemsIS.VOID_PUTTY.get())) return true;
        }
        return false;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipesIS.VOID_PUTTY_REPAIR.get();
    }
}
