// Stand-in for Minecraft's NbtOps: NBT as a data format, converted to and from JSON.
package net.minecraft.nbt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DynamicOps;
import java.util.Map;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    public JsonElement toJson(Tag input) {
        if (input instanceof CompoundTag c) {
            JsonObject o = new JsonObject();
            c.getAllKeys().forEach(k -> o.add(k, toJson(c.get(k))));
            return o;
        }
        if (input instanceof ListTag l) {
            JsonArray a = new JsonArray();
            l.forEach(t -> a.add(toJson(t)));
            return a;
        }
        if (input instanceof IntArrayTag ia) {
            JsonArray a = new JsonArray();
            for (int i : ia.getAsIntArray()) {
                a.add(i);
            }
            return a;
        }
        return input instanceof NumericTag n ? new JsonPrimitive(n.getAsNumber()) : new JsonPrimitive(input.getAsString());
    }

    /**
     * An array of whole numbers becomes a ListTag of IntTag, not an IntArrayTag, and an array
     * mixing types throws from ListTag.add; Minecraft's NbtOps builds an int array tag and accepts
     * mixed lists.
     */
    public Tag fromJson(JsonElement json) {
        if (json.isJsonObject()) {
            CompoundTag c = new CompoundTag();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                c.put(e.getKey(), fromJson(e.getValue()));
            }
            return c;
        }
        if (json.isJsonArray()) {
            ListTag l = new ListTag();
            json.getAsJsonArray().forEach(e -> l.add(fromJson(e)));
            return l;
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return ByteTag.valueOf((byte) (p.getAsBoolean() ? 1 : 0));
        }
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d != Math.rint(d) ? DoubleTag.valueOf(d) : d == (int) d ? IntTag.valueOf((int) d) : LongTag.valueOf(p.getAsLong());
        }
        return StringTag.valueOf(p.getAsString());
    }
}
