// Stand-in for Minecraft's LevelChunk: a 16x16 column view of a level's block and biome maps.
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final int x, z;

    public LevelChunk(Level level, int x, int z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moved) {
        return level.setBlockInChunk(pos, state, moved);
    }

    public Holder<Biome> getNoiseBiome(int qx, int qy, int qz) { return level.getNoiseBiome(qx, qy, qz); }

    // Asks the resolver for every quart cell of the column; only changed cells are stored.
    public void fillBiomesFromNoise(BiomeResolver resolver, Climate.Sampler sampler) {
        for (int qx = x * 4; qx < x * 4 + 4; qx++) {
            for (int qz = z * 4; qz < z * 4 + 4; qz++) {
                for (int qy = level.getMinBuildHeight() >> 2; qy < level.getMaxBuildHeight() >> 2; qy++) {
                    Holder<Biome> biome = resolver.getNoiseBiome(qx, qy, qz, sampler);
                    if (biome != getNoiseBiome(qx, qy, qz)) level.biomes.put(BlockPos.asLong(qx, qy, qz), biome);
                }
            }
        }
    }

    /**
     * Does nothing here, unlike Minecraft, which marks the chunk as needing to be saved.
     */
    public void setUnsaved(boolean unsaved) { }
}
