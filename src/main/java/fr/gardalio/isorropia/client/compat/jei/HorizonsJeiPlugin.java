package fr.gardalio.isorropia.client.compat.jei;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.infusion.InfusionDisplayData;
import fr.gardalio.isorropia.common.items.ItemsIS;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * JEI integration for every vat infusion, creature and self alike. The two kinds
 * share one layout and differ only in which entries they list, so they are two
 * recipe types fed from the same display data.
 *
 * The shown recipes are refreshed whenever the display data changes while the
 * runtime is available.
 */
@JeiPlugin
public final class HorizonsJeiPlugin implements IModPlugin {
    public static final RecipeType<InfusionDisplayData.Entry> CREATURE = RecipeType.create(
            "isorropia", "creature_infusions", InfusionDisplayData.Entry.class);
    public static final RecipeType<InfusionDisplayData.Entry> SELF = RecipeType.create(
            "isorropia", "self_infusions", InfusionDisplayData.Entry.class);

    private IJeiRuntime runtime;
    /**
     * The list last handed to JEI, so a refresh can hide exactly those entries again.
     */
    private List<InfusionDisplayData.Entry> displayed = List.of();

    /**
     * The live runtime, or null while none is available.
     */
    private static volatile IJeiRuntime activeRuntime;

    @Override
    public ResourceLocation getPluginUid() {
        return Isorropia.id("jei");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper gui = registration.getJeiHelpers().getGuiHelper();
        registration.addRecipeCategories(
                new VatInfusionCategory(gui, CREATURE, false),
                new VatInfusionCategory(gui, SELF, true));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(new ItemStack(ItemsIS.MODIFIED_MATRIX.get()), CREATURE, SELF);
        // The blood infuser is a catalyst only for creature infusions; the matrix is one for both.
        registration.addRecipeCatalyst(new ItemStack(ItemsIS.BLOOD_INFUSER.get()), CREATURE);
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Also records what was added, which the first refresh compares against and hides.
        displayed = InfusionDisplayData.entries();
        registration.addRecipes(CREATURE, select(displayed, false));
        registration.addRecipes(SELF, select(displayed, true));

        registration.addItemStackInfo(new ItemStack(ItemsIS.BLOOD_INFUSER.get()),
                Component.translatable("jei.isorropia.blood_infuser.info"));
        registration.addItemStackInfo(new ItemStack(ItemsIS.SYRINGE_INJECTION.get()),
                Component.translatable("jei.isorropia.injection.info"));

    }

    /**
     * Keeps the runtime and listens for display data changes.
     */
    @Override
    public void onRuntimeAvailable(IJeiRuntime jei) {
        runtime = jei;
        activeRuntime = jei;
        // The listener is attached before the first refresh, so later changes also reach the
        // recipe manager.
        InfusionDisplayData.listen(this::refresh);
        // Picks up any change made between recipe registration and runtime start.
        refresh();
    }

    public static IJeiRuntime runtime() {
        return activeRuntime;
    }

    /**
     * Replaces the shown recipes with the current display data. Does nothing
     * without a runtime or when the data has not changed.
     */
    private void refresh() {
        // A reference comparison, not a content one: any list from entries() that is not the
        // stored instance counts as a change.
        if (runtime != null && displayed != InfusionDisplayData.entries()) {
            IRecipeManager manager = runtime.getRecipeManager();
            // Hiding uses the old list, so it has to happen before displayed is replaced.
            manager.hideRecipes(CREATURE, select(displayed, false));
            manager.hideRecipes(SELF, select(displayed, true));
            displayed = InfusionDisplayData.entries();
            manager.addRecipes(CREATURE, select(displayed, false));
            manager.addRecipes(SELF, select(displayed, true));
        }
    }

    @Override
    public void onRuntimeUnavailable() {
        // The listener goes first; runtime is still non-null here, so a refresh run at this point
        // would still act on the recipe manager.
        InfusionDisplayData.listen(null);
        InfusionDisplayData.accept(List.of());
        displayed = List.of();
        runtime = null;
        activeRuntime = null;
    }

    private static List<InfusionDisplayData.Entry> select(List<InfusionDisplayData.Entry> entries, boolean self) {
        // Each entry goes to exactly one of the two types, according to its self flag.
        return entries.stream().filter(entry -> entry.self() == self).toList();
    }
}
