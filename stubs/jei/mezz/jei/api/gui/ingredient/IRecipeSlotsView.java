// Stand-in for JEI's IRecipeSlotsView: the slots laid out for one recipe.
package mezz.jei.api.gui.ingredient;

import java.util.List;

public interface IRecipeSlotsView {
    List<?> getSlotViews();
}
