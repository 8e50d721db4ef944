// Stand-in for Minecraft's GsonHelper: typed reads of JSON members.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.function.*;

public final class GsonHelper {
    private GsonHelper() {
    }

    private static <T> T member(JsonObject json, String key, String kind, Predicate<JsonElement> test, Function<JsonElement, T> get) {
        JsonElement e = json.get(key);
        if (e == null) {
            throw new JsonSyntaxException("Missing " + key + ", expected to find a " + kind);
        }
        if (!test.test(e)) {
            // Prints the whole element, where Minecraft names its type and shortens the value.
            throw new JsonSyntaxException("Expected " + key + " to be a " + kind + ", was " + e);
        }
        return get.apply(e);
    }

    private static boolean number(JsonElement e) { return e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber(); }
    public static String getAsString(JsonObject json, String key) { return member(json, key, "string", JsonElement::isJsonPrimitive, JsonElement::getAsString); }
    public static String getAsString(JsonObject json, String key, String fallback) { return json.has(key) ? getAsString(json, key) : fallback; }
    public static int getAsInt(JsonObject json, String key) { return member(json, key, "int", GsonHelper::number, JsonElement::getAsInt); }
    public static int getAsInt(JsonObject json, String key, int fallback) { return json.has(key) ? getAsInt(json, key) : fallback; }
    public static double getAsDouble(JsonObject json, String key) { return member(json, key, "double", GsonHelper::number, JsonElement::getAsDouble); }

    public static boolean getAsBoolean(JsonObject json, String key, boolean fallback) {
        return json.has(key) ? member(json, key, "boolean", e -> e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean(), JsonElement::getAsBoolean) : fallback;
    }

    public static JsonObject getAsJsonObject(JsonObject json, String key) { return member(json, key, "JsonObject", JsonElement::isJsonObject, JsonElement::getAsJsonObject); }
    public static JsonObject getAsJsonObject(JsonObject json, String key, JsonObject fallback) { return json.has(key) ? getAsJsonObject(json, key) : fallback; }

    public static JsonArray getAsJsonArray(JsonObject json, String key, JsonArray fallback) {
        return json.has(key) ? member(json, key, "JsonArray", JsonElement::isJsonArray, JsonElement::getAsJsonArray) : fallback;
    }
}
