// Stand-in for Minecraft's ChunkMap: resends chunk biomes to the running client's level.
package net.minecraft.server.level;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.world.level.chunk.ChunkAccess;

public class ChunkMap {
    private final ServerLevel level;

    ChunkMap(ServerLevel level) { this.level = level; }

    public void resendBiomesForChunks(List<ChunkAccess> chunks) {
        Minecraft mc = Minecraft.getInstance();
        // The chunk list is ignored: every biome of the level is copied.
        if (mc != null && mc.level != null && mc.level.dimension() == level.dimension()) mc.level.biomes.putAll(level.biomes);
    }
}
