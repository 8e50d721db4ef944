// Stand-in for Minecraft's TagLoader: reads data/<ns>/tags/<registry>/**.json and binds them into the built-in registries.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.*;
import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class TagLoader {
    private TagLoader() {
    }

    public static void loadAll(ResourceManager manager) {
        BuiltInRegistries.REGISTRY.forEach(registry -> load(manager, registry));
    }

    private static <T> void load(ResourceManager manager, Registry<T> registry) {
        ResourceLocation key = registry.key().location();
        String dir = "tags/" + (key.getNamespace().equals("minecraft") ? "" : key.getNamespace() + "/") + key.getPath();
        Map<ResourceLocation, List<String>> raw = new HashMap<>();
        // Each pack's copy of a file is read in stack order, and replace drops what earlier packs
        // gave, as in the game; unlike the game, an unreadable file throws instead of being logged
        // and skipped.
        manager.listResourceStacks(dir, id -> id.getPath().endsWith(".json")).forEach((file, stack) -> {
            List<String> values = raw.computeIfAbsent(file.withPath(file.getPath().substring(dir.length() + 1, file.getPath().length() - 5)), k -> new ArrayList<>());
            for (Resource resource : stack) {
                try (Reader reader = resource.openAsReader()) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        values.clear();
                    }
                    for (JsonElement e : json.getAsJsonArray("values")) {
                        values.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        });
        Map<TagKey<T>, List<Holder<T>>> bound = new HashMap<>();
        raw.keySet().forEach(id -> bound.put(TagKey.create(registry.key(), id), new ArrayList<>(resolve(registry, raw, id, new LinkedHashSet<>()))));
        registry.bindTags(bound);
    }

    // Unknown ids are skipped, as optional entries are: the stand-in game registers only part of vanilla.
    private static <T> Set<Holder<T>> resolve(Registry<T> registry, Map<ResourceLocation, List<String>> raw, ResourceLocation tag, Set<ResourceLocation> seen) {
        Set<Holder<T>> out = new LinkedHashSet<>();
        // A tag met twice in one walk adds nothing, so a cycle ends quietly where the game reports
        // it.
        if (seen.add(tag)) {
            for (String value : raw.getOrDefault(tag, List.of())) {
                if (value.startsWith("#")) {
                    out.addAll(resolve(registry, raw, ResourceLocation.parse(value.substring(1)), seen));
                } else {
                    registry.getHolder(ResourceLocation.parse(value)).ifPresent(out::add);
                }
            }
        }
        return out;
    }
}
