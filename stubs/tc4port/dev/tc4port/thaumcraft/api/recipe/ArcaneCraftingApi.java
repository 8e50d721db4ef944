// Stand-in for tc4port's ArcaneCraftingApi: recipes from data/<ns>/arcane_recipe/*.json, by id.
package dev.tc4port.thaumcraft.api.recipe;

import com.google.gson.JsonObject;
import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.api.research.ResearchKey;
import dev.tc4port.thaumcraft.common.DataFiles;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public final class ArcaneCraftingApi {
    public static final RecipeType<ArcaneCraftingRecipe> TYPE = Registry.register(BuiltInRegistries.RECIPE_TYPE,
        ResourceLocation.fromNamespaceAndPath("thaumcraft", "arcane_crafting"), new RecipeType<ArcaneCraftingRecipe>() {
        });
    private static List<RecipeHolder<ArcaneCraftingRecipe>> recipes;

    public static synchronized Iterable<RecipeHolder<ArcaneCraftingRecipe>> recipes(Level level) {
        if (recipes == null) {
            recipes = new ArrayList<>();
            DataFiles.list("arcane_recipe").forEach((file, json) -> recipes.add(new RecipeHolder<>(
                ResourceLocation.parse(file.replace(":arcane_recipe/", ":").replace(".json", "")), parse(json))));
        }
        return recipes;
    }

    private static void each(JsonObject json, String name, Consumer<com.google.gson.JsonElement> action) {
        if (json.has(name)) json.getAsJsonArray(name).forEach(action);
    }

    static ArcaneCraftingRecipe parse(JsonObject json) {
        List<String> rows = new ArrayList<>();
        each(json, "pattern", e -> rows.add(e.getAsString()));
        List<String> ingredients = new ArrayList<>();
        each(json, "ingredients", e -> ingredients.add(e.getAsString()));
        List<ResearchKey> research = new ArrayList<>();
        each(json, "research", e -> research.add(ResearchKey.parse(e.getAsString())));
        Map<Character, String> key = new HashMap<>();
        Map<VisChannel, Integer> vis = new EnumMap<>(VisChannel.class);
        if (json.has("key")) json.getAsJsonObject("key").entrySet().forEach(e -> key.put(e.getKey().charAt(0), e.getValue().getAsString()));
        if (json.has("vis")) json.getAsJsonObject("vis").entrySet().forEach(e -> vis.put(VisChannel.valueOf(e.getKey().toUpperCase(Locale.ROOT)), e.getValue().getAsInt()));
        JsonObject result = json.getAsJsonObject("result");
        return new ArcaneCraftingRecipe(rows, key, ingredients, ResourceLocation.parse(result.get("id").getAsString()),
            result.has("count") ? result.get("count").getAsInt() : 1, vis, research);
    }
}
