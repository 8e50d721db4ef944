package fr.gardalio.isorropia.common.platform;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.level.Level;

/**
 * A custom crafting recipe that reads its inputs as a plain grid of stacks, addressed by slot
 * index rather than through {@code CraftingInput} directly.
 */
public abstract class GridRecipe extends CustomRecipe {

    protected GridRecipe(CraftingBookCategory category) {
        super(category);
    }

    /**
     * Final, so subclasses decide matching and output only through matchesGrid and assembleGrid.
     */
    @Override
    public final boolean matches(CraftingInput input, Level level) {
        return matchesGrid(grid(input), level);
    }

    @Override
    public final ItemStack assemble(CraftingInput input, HolderLookup.Provider provider) {
        return assembleGrid(grid(input));
    }

    /**
     * The view reads through to the input on every call rather than copying it. Valid indices run
     * from 0 to size() - 1.
     */
    private static Grid grid(CraftingInput input) {
        return new Grid() {
            @Override
            public int size() {
                return input.size();
            }

            @Override
            public ItemStack get(int index) {
                return input.getItem(index);
            }
        };
    }

    protected abstract boolean matchesGrid(Grid grid, Level level);

    protected abstract ItemStack assembleGrid(Grid grid);

    /**
     * The crafting slots, read by index.
     */
    public interface Grid {

        int size();

        ItemStack get(int index);
    }
}
