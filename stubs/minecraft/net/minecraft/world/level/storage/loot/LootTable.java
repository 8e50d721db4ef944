// Stand-in for Minecraft's LootTable: rolls the pools of a data/<ns>/loot_table/**.json file.
// Supported: entries item / dynamic / empty with weights, numbers constant or uniform, set_count, random_chance.
package net.minecraft.world.level.storage.loot;

import com.google.gson.*;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonObject());
    private final JsonObject json;

    public LootTable(JsonObject json) { this.json = json; }

    public List<ItemStack> getRandomItems(LootParams params) {
        List<ItemStack> output = new ArrayList<>();
        RandomSource random = params.getLevel().getRandom();
        for (JsonElement p : array(json, "pools")) {
            JsonObject pool = p.getAsJsonObject();
            if (!passes(pool, params, random)) continue;
            // Any bonus_rolls in the pool is ignored here, unlike Minecraft, which adds it scaled
            // by luck.
            int rolls = (int) number(pool.get("rolls"), random, 1);
            for (int i = 0; i < rolls; i++) {
                List<JsonObject> entries = new ArrayList<>();
                int total = 0;
                for (JsonElement e : array(pool, "entries")) {
                    if (passes(e.getAsJsonObject(), params, random)) {
                        entries.add(e.getAsJsonObject());
                        total += weight(e.getAsJsonObject());
                    }
                }
                if (total <= 0) continue;
                int pick = random.nextInt(total);
                for (JsonObject entry : entries) {
                    pick -= weight(entry);
                    if (pick < 0) {
                        expand(entry, params, s -> output.add(apply(apply(s, entry, random), pool, random)));
                        break;
                    }
                }
            }
        }
        return output;
    }

    private static void expand(JsonObject entry, LootParams params, Consumer<ItemStack> sink) {
        String type = name(entry, "type");
        ResourceLocation id = entry.has("name") ? ResourceLocation.parse(entry.get("name").getAsString()) : null;
        if (type.equals("item") && BuiltInRegistries.ITEM.get(id) != null) {
            sink.accept(new ItemStack(BuiltInRegistries.ITEM.get(id)));
        } else if (type.equals("dynamic")) {
            params.addDynamicDrops(id, sink);
        }
    }

    private static ItemStack apply(ItemStack stack, JsonObject owner, RandomSource random) {
        // Functions other than set_count leave the stack unchanged here, and set_count's add flag
        // is ignored, unlike Minecraft, which applies both.
        for (JsonElement f : array(owner, "functions")) {
            if (name(f.getAsJsonObject(), "function").equals("set_count")) {
                stack.setCount(Math.min(stack.getMaxStackSize(), Math.max(0, (int) number(f.getAsJsonObject().get("count"), random, 1))));
            }
        }
        return stack;
    }

    private static boolean passes(JsonObject owner, LootParams params, RandomSource random) {
        // Only random_chance can fail here; any other condition type passes unchecked, unlike
        // Minecraft, which evaluates every condition listed.
        for (JsonElement c : array(owner, "conditions")) {
            JsonObject cond = c.getAsJsonObject();
            if (name(cond, "condition").equals("random_chance") && random.nextFloat() >= number(cond.get("chance"), random, 1)) {
                return false;
            }
        }
        return true;
    }

    private static String name(JsonObject o, String key) { return o.get(key).getAsString().replace("minecraft:", ""); }
    private static int weight(JsonObject entry) { return entry.has("weight") ? entry.get("weight").getAsInt() : 1; }

    private static float number(JsonElement e, RandomSource random, float fallback) {
        if (e == null) return fallback;
        if (e.isJsonPrimitive()) return e.getAsFloat();
        JsonObject o = e.getAsJsonObject();
        if (o.has("value")) return o.get("value").getAsFloat();
        // A uniform count rolls each whole number in [min, max] alike.
        float min = number(o.get("min"), random, 0), max = number(o.get("max"), random, 0);
        return (float) Math.floor(min + random.nextFloat() * (max - min + 1));
    }

    private static JsonArray array(JsonObject o, String key) { return o.has(key) ? o.getAsJsonArray(key) : new JsonArray(); }
}
