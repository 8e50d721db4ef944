// Stand-in helper (tc4port): JSON files under data/ on the class path.
package dev.tc4port.thaumcraft.common;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class DataFiles {
    // Sorted by id, so the order does not depend on the class path.
    public static Map<String, JsonObject> list(String folder) {
        Map<String, JsonObject> out = new TreeMap<>();
        ResourceManager.classpath("data").listResources(folder, rl -> rl.getPath().endsWith(".json")).forEach((id, r) -> out.put(id.toString(), read(r)));
        return out;
    }

    public static JsonObject read(ResourceLocation id) {
        return read(ResourceManager.classpath("data").getResource(id).orElseThrow(() -> new IllegalStateException("Missing " + id)));
    }

    private static JsonObject read(Resource resource) {
        try (Reader reader = resource.openAsReader()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
