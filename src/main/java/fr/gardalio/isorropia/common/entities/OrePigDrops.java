/*
 * Builds the list of drop items per material from the "c" item tags and caches it. Each material
 * with a c:ores/ tag is paired with the first item of its c:nuggets/ tag, or else its c:dusts/
 * tag. entries() builds the list once under a lock, and invalidate() clears it so the next call
 * reads the current tags. roll() passes the list, the material's entry and two configured weights
 * to DuoWeightedRandom.pick.
 */
package fr.gardalio.isorropia.common.entities;

import fr.gardalio.isorropia.common.config.ConfigIS;
import fr.gardalio.isorropia.common.config.DuoWeightedRandom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class OrePigDrops {

    public record Entry(String material, Item drop) {}

    @Nullable
    private static List<Entry> cache;

    private OrePigDrops() {}

    // Built lazily on first use and cached until invalidate() is called.
    public static synchronized List<Entry> entries() {
        if (cache == null) {
            cache = build();
        }
        return cache;
    }

    public static synchronized void invalidate() {
        cache = null;
    }

    @Nullable
    public static Entry find(@Nullable String material) {
        // A null material and a material with no entry both give null.
        if (material == null) return null;
        for (Entry e : entries()) {
            if (e.material().equals(material)) return e;
        }
        return null;
    }

    public static ItemStack roll(@Nullable String material, RandomSource random) {
        Entry picked = DuoWeightedRandom.pick(entries(), find(material),
                ConfigIS.ORE_PIG_MAIN_WEIGHT.get(), ConfigIS.ORE_PIG_OTHER_WEIGHT.get(), random::nextDouble);
        // A null pick gives ItemStack.EMPTY rather than throwing.
        return picked == null ? ItemStack.EMPTY : new ItemStack(picked.drop());
    }

    private static List<Entry> build() {
        Map<String, Item> nuggets = firstItems("nuggets/");
        Map<String, Item> dusts = firstItems("dusts/");
        // The TreeSet sorts the materials, so the list order does not depend on tag iteration
        // order.
        Set<String> materials = new TreeSet<>(firstItems("ores/").keySet());

        List<Entry> out = new ArrayList<>();
        for (String material : materials) {
            // Nuggets win over dusts. For "copper", a nugget tag gives the nugget, a dust tag
            // alone gives the dust, and with neither tag copper is skipped.
            Item drop = nuggets.getOrDefault(material, dusts.get(material));
            if (drop != null) out.add(new Entry(material, drop));
        }
        // The list is unmodifiable, so callers cannot change the shared cache.
        return List.copyOf(out);
    }

    private static Map<String, Item> firstItems(String prefix) {
        Map<String, Item> result = new TreeMap<>();
        BuiltInRegistries.ITEM.getTags().forEach(pair -> {
            String namespace = pair.getFirst().location().getNamespace();
            String path = pair.getFirst().location().getPath();
            if (!"c".equals(namespace) || !path.startsWith(prefix)) return;
            String material = path.substring(prefix.length());
            // Skips the bare prefix and nested paths such as "ores/in_ground/stone".
            if (material.isEmpty() || material.contains("/")) return;
            // Takes the tag's first holder, and an empty tag adds nothing.
            pair.getSecond().stream()
                    .findFirst()
                    .map(Holder::value)
                    .ifPresent(item -> result.put(material, item));
        });
        return result;
    }
}
