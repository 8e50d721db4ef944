// Stand-in for Minecraft's ServerChunkCache: a level's chunk map and generator random state.
package net.minecraft.server.level;

import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    public final ChunkMap chunkMap;
    private final RandomState randomState = new RandomState();

    ServerChunkCache(ServerLevel level) { chunkMap = new ChunkMap(level); }

    public RandomState randomState() { return randomState; }
}
