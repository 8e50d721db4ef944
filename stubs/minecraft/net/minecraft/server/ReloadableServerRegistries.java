// Stand-in for Minecraft's ReloadableServerRegistries: the loot tables loaded from data/<ns>/loot_table/**.json.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() { }

    public static class Holder extends SimpleJsonResourceReloadListener {
        private Map<ResourceLocation, LootTable> lootTables = Map.of();

        public Holder() { super(new Gson(), "loot_table"); }

        @Override
        protected void apply(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
            Map<ResourceLocation, LootTable> tables = new HashMap<>();
            // Each table is built straight from its JSON object, with no codec decoding; a file
            // whose top level is not an object throws here instead of being logged and skipped.
            map.forEach((id, json) -> tables.put(id, new LootTable(json.getAsJsonObject())));
            lootTables = tables;
        }

        public LootTable getLootTable(ResourceKey<LootTable> key) { return lootTables.getOrDefault(key.location(), LootTable.EMPTY); }
    }
}
