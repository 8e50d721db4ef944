// Stand-in for KubeJS's KubeDataGenerator: JSON files written into the generated data pack, loaded on the next reload.
package dev.latvian.mods.kubejs.generator;

import com.google.gson.JsonElement;
import java.nio.charset.StandardCharsets;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public interface KubeDataGenerator {
    KubeDataGenerator DATA = (id, json) -> ResourceManager.GENERATED.put(
            "data/" + id.getNamespace() + "/" + id.getPath() + ".json", json.toString().getBytes(StandardCharsets.UTF_8));

    void json(ResourceLocation id, JsonElement json);
}
