package fr.gardalio.isorropia.common.items.crafting;

import fr.gardalio.isorropia.common.items.ItemFocusIllumination;
import fr.gardalio.isorropia.common.platform.GridRecipe;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Shapeless dyeing: one Focus of Illumination + dye → that focus with its
 * colour set to the dye's palette index. Any other item in the grid fails
 * the match.
 */
public class IlluminationDyeRecipe extends GridRecipe {

    public IlluminationDyeRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    protected boolean matchesGrid(Grid grid, Level level) {
        // Matching and assembly share one scan, so the grid matches exactly when it yields a
        // result.
        return !result(grid).isEmpty();
    }

    @Override
    protected ItemStack assembleGrid(Grid grid) {
        return result(grid);
    }

    private static ItemStack result(Grid grid) {
        ItemStack focus = ItemStack.EMPTY;
        DyeColor colour = null;
        for (int i = 0; i < grid.size(); i++) {
            ItemStack stack = grid.get(i);
            if (stack.isEmpty()) continue;
            if (stack.getItem() instanceof ItemFocusIllumination) {
                // A second focus fails the match.
                if (!focus.isEmpty()) return ItemStack.EMPTY;
                focus = stack;
            } else if (stack.getItem() instanceof DyeItem dye) {
                // Several dyes are allowed, and the last one in grid order sets the colour.
                colour = dye.getDyeColor();
            } else {
                return ItemStack.EMPTY;
            }
        }
        // Both a focus and at least one dye are required.
        if (focus.isEmpty() || colour == null) return ItemStack.EMPTY;
        // Example: white (id 0) gives palette index 15, and black (id 15) gives 0.
        return ItemFocusIllumination.withColour(focus, paletteIndex(colour));
    }

    /** Vanilla dye → palette index mapping. */
    public static int paletteIndex(DyeColor colour) {
        // Palette order is the reverse of the vanilla dye ids.
        return 15 - colour.getId();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // At least two slots are needed to hold the focus and a dye.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipesIS.ILLUMINATION_DYE.get();
    }
}
