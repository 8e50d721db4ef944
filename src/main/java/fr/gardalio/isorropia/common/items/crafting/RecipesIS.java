/*
 * Registers the mod's two special crafting recipe serializers under the "isorropia" namespace
 * through a NeoForge deferred register, so each recipe class can return its serializer from
 * getSerializer.
 */
package fr.gardalio.isorropia.common.items.crafting;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class RecipesIS {

    /**
     * The suppliers below only resolve after this register has been attached to the mod event bus
     * and the registry event has fired.
     */
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
        DeferredRegister.create(Registries.RECIPE_SERIALIZER, "isorropia");

    /**
     * SimpleCraftingRecipeSerializer builds each recipe from just its crafting book category,
     * which is why both recipe constructors take that single argument.
     */
    public static final Supplier<SimpleCraftingRecipeSerializer<IlluminationDyeRecipe>> ILLUMINATION_DYE =
        SERIALIZERS.register("illumination_dye",
            () -> new SimpleCraftingRecipeSerializer<>(IlluminationDyeRecipe::new));

    public static final Supplier<SimpleCraftingRecipeSerializer<VoidPuttyRepairRecipe>> VOID_PUTTY_REPAIR =
        SERIALIZERS.register("void_putty_repair",
            () -> new SimpleCraftingRecipeSerializer<>(VoidPuttyRepairRecipe::new));

    private RecipesIS() {
    }
}
