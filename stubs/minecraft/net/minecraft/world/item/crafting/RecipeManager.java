// Stand-in for Minecraft's RecipeManager: loads data/<ns>/recipe through each "type" serializer.
package net.minecraft.world.item.crafting;

import com.google.gson.*;
import com.mojang.logging.LogUtils;
import java.util.*;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.*;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.Level;

public class RecipeManager extends SimpleJsonResourceReloadListener {
    private Map<ResourceLocation, RecipeHolder<?>> recipes = Map.of();

    /**
     * The registries are ignored here, while the game's manager decodes recipes with them.
     */
    public RecipeManager(HolderLookup.Provider registries) {
        super(new Gson(), "recipe");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, RecipeHolder<?>> loaded = new LinkedHashMap<>();
        map.forEach((id, json) -> {
            try {
                String type = GsonHelper.getAsString(json.getAsJsonObject(), "type");
                loaded.put(id, new RecipeHolder<>(id, BuiltInRegistries.RECIPE_SERIALIZER.getOptional(ResourceLocation.parse(type))
                        .orElseThrow(() -> new JsonParseException("Unknown recipe serializer " + type)).fromJson(json.getAsJsonObject())));
            } catch (RuntimeException e) {
                LogUtils.getLogger().error("Parsing error loading recipe {}: {}", id, e.getMessage());
            }
        });
        recipes = loaded;
    }

    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        return recipes.values().stream().filter(h -> h.value().getType() == type).map(h -> (RecipeHolder<T>) h).toList();
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return input.isEmpty() ? Optional.empty()
                : getAllRecipesFor(type).stream().filter(h -> h.value().matches(input, level)).findFirst();
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return recipes.values();
    }
}
