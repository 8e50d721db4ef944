// Stand-in for JEI's IRecipeManager: hides and adds shown recipes.
package mezz.jei.api.recipe;

import java.util.Collection;
import java.util.List;

public interface IRecipeManager {
    <T> void hideRecipes(RecipeType<T> type, Collection<T> recipes);

    <T> void addRecipes(RecipeType<T> type, List<T> recipes);
}
