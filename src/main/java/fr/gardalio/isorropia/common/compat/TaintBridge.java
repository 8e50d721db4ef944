/*
 * Wraps taint handling: a block tag test, a mapping from a taint block to the block that replaces
 * it when cleansed, and restoring a tainted biome column through TaintBiomeManager.
 */
package fr.gardalio.isorropia.common.compat;

import com.leclowndu93150.thaumaturge.content.taint.ecology.TaintBiomeManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Facade for Thaumaturge's taint blocks and tainted biomes. */
public final class TaintBridge {
    public static final TagKey<Block> TAINT = TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("thaumcraft", "taint"));

    private TaintBridge() {
    }

    public static boolean isTaint(BlockState state) {
        return state.is(TAINT);
    }

    public static BlockState cleansed(BlockState state) {
        var id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // Matches on the registry path only, ignoring the namespace: tainted_soil and
        // tainted_grass become dirt, crusted_taint becomes stone, and every other block, including
        // an unregistered one, becomes air.
        return switch (id == null ? "" : id.getPath()) {
            case "tainted_soil", "tainted_grass" -> Blocks.DIRT.defaultBlockState();
            case "crusted_taint" -> Blocks.STONE.defaultBlockState();
            default -> Blocks.AIR.defaultBlockState();
        };
    }

    public static void cleanseBiome(ServerLevel level, BlockPos pos) {
        // The taint check first means columns that are not tainted are left alone.
        if (TaintBiomeManager.isTainted(level, pos))
            TaintBiomeManager.restoreColumn(level, pos);
    }
}
