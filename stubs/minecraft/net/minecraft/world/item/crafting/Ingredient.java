// Stand-in for Minecraft's Ingredient: items and item tags, read from JSON.
package net.minecraft.world.item.crafting;

import com.google.gson.*;
import com.mojang.serialization.Codec;
import java.util.*;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.registries.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.*;

public record Ingredient(List<Item> items, List<TagKey<Item>> tags, JsonElement json) implements Predicate<ItemStack> {
    public static final Codec<Ingredient> CODEC_NONEMPTY = Codec.ofJson(Ingredient::fromJson, Ingredient::json);

    @Override
    public boolean test(@Nullable ItemStack stack) {
        // A null stack matches an empty ingredient here, while the game's Ingredient rejects null
        // outright.
        return stack == null || stack.isEmpty() ? isEmpty() : items.contains(stack.getItem()) || tags.stream().anyMatch(stack::is);
    }

    public boolean isEmpty() {
        return items.isEmpty() && tags.isEmpty();
    }

    // {"item": id}, {"tag": id} or an array of them; an unknown item or an empty array fails, as in the game.
    private static Ingredient fromJson(JsonElement json) {
        List<Item> items = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        for (JsonElement element : json.isJsonArray() ? json.getAsJsonArray().asList() : List.of(json)) {
            JsonObject value = element.getAsJsonObject();
            if (value.has("tag")) {
                tags.add(TagKey.create(Registries.ITEM, ResourceLocation.parse(value.get("tag").getAsString())));
            } else {
                ResourceLocation id = ResourceLocation.parse(value.get("item").getAsString());
                if (!BuiltInRegistries.ITEM.containsKey(id)) {
                    throw new JsonParseException("Unknown item '" + id + "'");
                }
                items.add(BuiltInRegistries.ITEM.get(id));
            }
        }
        if (items.isEmpty() && tags.isEmpty()) {
            throw new JsonParseException("Item array cannot be empty, at least one item must be defined");
        }
        return new Ingredient(items, tags, json);
    }
}
