// Stand-in for tc4port's TCBlocks.
package dev.tc4port.thaumcraft.registry;

import com.leclowndu93150.thaumaturge.content.aura.node.BlockEntityNode;
import dev.tc4port.thaumcraft.common.FluxBlock;
import dev.tc4port.thaumcraft.common.JarBlockEntity;
import dev.tc4port.thaumcraft.common.TCEntityBlock;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class TCBlocks {
    private static final Map<String, Block> BLOCKS = new HashMap<>();
    private static final String SIMPLE = "arcane_stone thaumium_block tainted_soil tainted_grass tainted_flesh crusted_taint fibrous_taint"
        + " earth_crystal_cluster air_crystal_cluster water_crystal_cluster fire_crystal_cluster order_crystal_cluster entropy_crystal_cluster"
        + " cinnabar_ore air_infused_stone fire_infused_stone water_infused_stone earth_infused_stone order_infused_stone entropy_infused_stone"
        + " amber_bearing_stone cinderpearl shimmerleaf vishroom silverwood_sapling greatwood_sapling obsidian_tile obsidian_totem"
        + " arcane_pedestal liquid_death";

    static {
        for (String path : SIMPLE.split(" ")) block(path, new Block(BlockBehaviour.Properties.of()));
    }

    public static final Block AURA_NODE = block("aura_node", new TCEntityBlock(BlockBehaviour.Properties.of(), BlockEntityNode::new));
    public static final Block WARDED_JAR = block("warded_jar", new TCEntityBlock(BlockBehaviour.Properties.of(), JarBlockEntity::new));
    public static final Block FLUX_GOO = TCContent.register(BuiltInRegistries.BLOCK, "flux_goo", new FluxBlock(BlockBehaviour.Properties.of()));
    public static final Block FLUX_GAS = TCContent.register(BuiltInRegistries.BLOCK, "flux_gas", new FluxBlock(BlockBehaviour.Properties.of()));
    // The world's aura nodes are Thaumaturge's nodes, built on this port's node block entity.
    public static final BlockEntityType<BlockEntityNode> AURA_NODE_TILE = TCContent.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
        "aura_node", BlockEntityType.Builder.of(BlockEntityNode::new, AURA_NODE).build(null));
    public static final BlockEntityType<JarBlockEntity> JAR_TILE = TCContent.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
        "warded_jar", BlockEntityType.Builder.of(JarBlockEntity::new, WARDED_JAR).build(null));
    public static final Supplier<Block> LIQUID_DEATH = byId("liquid_death");

    static void init() {
    }

    private static Block block(String path, Block block) {
        BLOCKS.put(path, TCContent.register(BuiltInRegistries.BLOCK, path, block));
        TCContent.register(BuiltInRegistries.ITEM, path, new BlockItem(block, new Item.Properties()));
        return block;
    }

    public static Supplier<Block> byId(String path) {
        return () -> Objects.requireNonNull(BLOCKS.get(path), path);
    }
}
