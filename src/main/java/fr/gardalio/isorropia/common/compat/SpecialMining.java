/*
 * Builds a block loot context from a state, position and tool stack and rolls a fixed loot table
 * against it, returning the generated stacks. The tool stack is both the context's tool and the
 * source of the dynamic input drop.
 */
package fr.gardalio.isorropia.common.compat;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/**
 * Rolls Thaumcraft's special mining loot table for a block, passing a copy of
 * the given stack as the table's dynamic input drop.
 */
public final class SpecialMining {
    /**
     * Resolved through the server's reloadable registries on every call, so data pack reloads
     * change the result without a restart.
     */
    private static final ResourceKey<LootTable> TABLE = ResourceKey.create(Registries.LOOT_TABLE,
            ResourceLocation.fromNamespaceAndPath("thaumcraft", "gameplay/special_mining"));
    /**
     * Loot table entries refer to this id to pull in the dynamic drop supplied below.
     */
    private static final ResourceLocation INPUT = ResourceLocation.fromNamespaceAndPath("thaumcraft", "mining_input");

    private SpecialMining() {
    }

    /**
     * The BLOCK parameter set requires block state, origin and tool, so all three are set; create
     * throws if a required one is missing.
     */
    public static List<ItemStack> replace(ItemStack tool, float power, ServerLevel level, BlockState state, BlockPos pos) {
        // Origin is the block's center: pos (4, 64, -2) becomes (4.5, 64.5, -1.5).
        var context = new LootParams.Builder(level)
                .withParameter(LootContextParams.BLOCK_STATE, state)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withParameter(LootContextParams.TOOL, tool)
                .withDynamicDrop(INPUT, consumer -> consumer.accept(tool.copy()))
                .create(LootContextParamSets.BLOCK);
        // If the table is absent, the lookup falls back to the empty loot table and the result is
        // an empty list.
        return level.getServer().reloadableRegistries().getLootTable(TABLE).getRandomItems(context);
    }
}
