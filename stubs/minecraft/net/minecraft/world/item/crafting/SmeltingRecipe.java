// Stand-in for Minecraft's SmeltingRecipe, read from "minecraft:smelting" JSON.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record SmeltingRecipe(Ingredient ingredient, ItemStack result) implements Recipe<SingleRecipeInput> {
    /**
     * Only ingredient and result are read here, while the game's cooking serializer also reads
     * group, category, experience and cookingtime, with 200 ticks as the default time.
     */
    static SmeltingRecipe fromJson(JsonObject json) {
        JsonObject result = GsonHelper.getAsJsonObject(json, "result");
        ResourceLocation id = ResourceLocation.parse(GsonHelper.getAsString(result, "id"));
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            throw new JsonParseException("Unknown item '" + id + "'");
        }
        return new SmeltingRecipe(Ingredient.CODEC_NONEMPTY.parse(JsonOps.INSTANCE, json.get("ingredient")).getOrThrow(JsonParseException::new),
                new ItemStack(BuiltInRegistries.ITEM.get(id), GsonHelper.getAsInt(result, "count", 1)));
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return ingredient.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SMELTING_RECIPE;
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.SMELTING;
    }
}
