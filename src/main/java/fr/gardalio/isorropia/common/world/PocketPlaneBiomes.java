/*
 * Turns a plane's aspect amounts into one biome and writes that biome into the world around the
 * plane. choose walks the fixed aspect table in order and keeps the first entry with the highest
 * positive amount; isCold reuses it. apply then overwrites the biome of every biome cell near the
 * sphere, in all chunks under the sphere's square, and pushes the new biomes to clients.
 */
package fr.gardalio.isorropia.common.world;

import dev.tc4port.thaumcraft.api.aspect.AspectId;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Picks a pocket plane's biome from its aspects and paints it over the plane's sphere.
 */
public final class PocketPlaneBiomes {

    /**
     * Aspect path -> biome. The strongest listed aspect wins; on a tie the earlier entry does.
     */
    private static final Map<String, ResourceKey<Biome>> BY_ASPECT = new LinkedHashMap<>();

    static {
        BY_ASPECT.put("gelum", Biomes.SNOWY_PLAINS);
        BY_ASPECT.put("ignis", Biomes.DESERT);
        BY_ASPECT.put("aqua", Biomes.OCEAN);
        BY_ASPECT.put("herba", Biomes.FOREST);
        BY_ASPECT.put("tenebrae", Biomes.DARK_FOREST);
        BY_ASPECT.put("alienis", Biomes.THE_END);
        BY_ASPECT.put("vacuos", Biomes.THE_VOID);
    }

    private PocketPlaneBiomes() {}

    /** Plains when no listed aspect has a positive amount. */
    public static ResourceKey<Biome> choose(Map<AspectId, Integer> aspects) {
        // Example: gelum 3, aqua 5 and herba 5 give OCEAN, because aqua beats gelum and herba's
        // equal 5 fails the strict test.
        ResourceKey<Biome> best = Biomes.PLAINS;
        int bestAmount = 0;
        for (Map.Entry<String, ResourceKey<Biome>> e : BY_ASPECT.entrySet()) {
            final int amount = amount(aspects, e.getKey());
            if (amount > bestAmount) {
                bestAmount = amount;
                best = e.getValue();
            }
        }
        return best;
    }

    /** Cold exactly when the chosen biome is the snowy one, so the snow cover matches the weather. */
    public static boolean isCold(Map<AspectId, Integer> aspects) {
        // Compares by identity; this works because choose returns the Biomes constants themselves.
        return choose(aspects) == Biomes.SNOWY_PLAINS;
    }

    /**
     * Sets the biome of every quart cell inside the sphere, chunk by chunk as /fillbiome does,
     * and resends those chunks' biomes to the players.
     */
    public static void apply(ServerLevel level, BlockPos anchor, int radius, ResourceKey<Biome> biome) {
        final Holder<Biome> holder = level.registryAccess().registryOrThrow(Registries.BIOME).getHolderOrThrow(biome);
        // Biomes are stored per 4x4x4 cell, so the sphere is tested in quart coordinates.
        final int qx = anchor.getX() >> 2, qy = anchor.getY() >> 2, qz = anchor.getZ() >> 2;
        // The extra 1 takes in cells that only touch the sphere's edge; a radius of 127 gives qr =
        // 32, which reaches 128 blocks.
        final int qr = (radius >> 2) + 1;
        final List<ChunkAccess> chunks = new ArrayList<>();
        // The chunk range spans the sphere's bounding square on X and Z, and >> 4 gives the chunk
        // of each edge block; getChunk loads or generates every one of them.
        for (int cx = (anchor.getX() - radius) >> 4; cx <= (anchor.getX() + radius) >> 4; cx++) {
            for (int cz = (anchor.getZ() - radius) >> 4; cz <= (anchor.getZ() + radius) >> 4; cz++) {
                final LevelChunk chunk = level.getChunk(cx, cz);
                chunk.fillBiomesFromNoise((x, y, z, sampler) -> {
                    final int dx = x - qx, dy = y - qy, dz = z - qz;
                    // Cells outside the quart sphere keep their current biome, so the rest of each
                    // chunk is left as it was.
                    return dx * dx + dy * dy + dz * dz <= qr * qr ? holder : chunk.getNoiseBiome(x, y, z);
                }, level.getChunkSource().randomState().sampler());
                // Marks the chunk for saving, since the biome change does not go through setBlock.
                chunk.setUnsaved(true);
                chunks.add(chunk);
            }
        }
        // Sent once for the whole batch, after every chunk is painted.
        level.getChunkSource().chunkMap.resendBiomesForChunks(chunks);
    }

    /** Matches on the aspect path only, as the builder does; negative amounts read as 0. */
    private static int amount(Map<AspectId, Integer> aspects, String path) {
        for (Map.Entry<AspectId, Integer> e : aspects.entrySet()) {
            // The first aspect with a matching path wins, whatever its namespace.
            if (e.getKey().value().getPath().equals(path)) return Math.max(0, e.getValue());
        }
        return 0;
    }
}
