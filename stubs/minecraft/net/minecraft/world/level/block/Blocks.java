// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, registered into BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

import java.lang.reflect.Field;
import java.util.Locale;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    /**
     * Every block here is a plain Block with no state properties, so setValue on WHEAT, FARMLAND,
     * WATER and the like throws, where Minecraft's blocks carry ages, moisture or levels.
     */
    public static final Block
            AIR = of(p().air().noCollission().replaceable().noLootTable()),
            STONE = of(p().strength(1.5F, 6)),
            COBBLESTONE = of(p().strength(2, 6)),
            DIRT = of(0.5F),
            GRASS_BLOCK = of(0.6F),
            MYCELIUM = of(0.6F),
            DIRT_PATH = of(p().strength(0.65F).noOcclusion()),
            FARMLAND = of(p().strength(0.6F).noOcclusion()),
            SAND = of(0.5F),
            NETHERRACK = of(0.4F),
            OBSIDIAN = of(p().strength(50, 1200)),
            SOUL_SAND = of(0.5F),
            WATER = of(p().strength(100).noCollission().replaceable().liquid().noLootTable()),
            LAVA = of(p().strength(100).noCollission().replaceable().liquid().noLootTable());
    /**
     * Neither FIRE nor LAVA sets lightLevel here, so both emit 0, where Minecraft gives them 15.
     */
    public static final Block FIRE = new BaseFireBlock(p().instabreak().noCollission().replaceable().noLootTable());
    public static final Block
            ICE = of(p().strength(0.5F).noOcclusion()),
            PACKED_ICE = of(0.5F),
            BLUE_ICE = of(2.8F),
            FROSTED_ICE = of(p().strength(0.5F).noOcclusion()),
            SNOW_BLOCK = of(0.2F);
    public static final Block SNOW = new SnowLayerBlock(p().strength(0.1F).replaceable().noOcclusion());
    public static final Block
            VINE = of(plant().replaceable().ignitedByLava()),
            COBWEB = of(p().strength(4).noCollission()),
            CACTUS = of(p().strength(0.4F).noOcclusion()),
            CAKE = of(p().strength(0.5F).noOcclusion()),
            LILY_PAD = of(p().instabreak().noOcclusion()),
            SUGAR_CANE = of(plant()),
            MELON = of(1),
            PUMPKIN = of(1),
            CARROTS = of(plant()),
            POTATOES = of(plant()),
            WHEAT = of(plant()),
            RED_MUSHROOM = of(plant()),
            BROWN_MUSHROOM = of(plant()),
            DEAD_BUSH = of(plant().replaceable().ignitedByLava()),
            SHORT_GRASS = of(plant().replaceable().ignitedByLava()),
            POPPY = of(plant()),
            BLUE_ORCHID = of(plant()),
            ALLIUM = of(plant()),
            AZURE_BLUET = of(plant()),
            RED_TULIP = of(plant()),
            ORANGE_TULIP = of(plant()),
            WHITE_TULIP = of(plant()),
            PINK_TULIP = of(plant()),
            OXEYE_DAISY = of(plant()),
            OAK_SAPLING = of(plant()),
            SPRUCE_SAPLING = of(plant()),
            BIRCH_SAPLING = of(plant()),
            JUNGLE_SAPLING = of(plant()),
            ACACIA_SAPLING = of(plant()),
            DARK_OAK_SAPLING = of(plant()),
            IRON_ORE = of(3),
            GOLD_ORE = of(3),
            DIAMOND_ORE = of(3),
            EMERALD_ORE = of(3),
            LAPIS_ORE = of(3),
            LAPIS_BLOCK = of(3),
            GOLD_BLOCK = of(p().strength(3, 6)),
            EMERALD_BLOCK = of(p().strength(5, 6)),
            IRON_BLOCK = of(p().strength(5, 6)),
            QUARTZ_BLOCK = of(0.8F);
    public static final Block REDSTONE_BLOCK = new Block(p().strength(5, 6)) {
        @Override
        protected boolean isSignalSource(BlockState state) { return true; }

        @Override
        protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction dir) { return 15; }
    };
    public static final Block
            GLASS = of(p().strength(0.3F).noOcclusion()),
            TNT = of(p().instabreak().ignitedByLava()),
            WHITE_WOOL = of(p().strength(0.8F).ignitedByLava()),
            SKELETON_SKULL = of(p().strength(1).noOcclusion()),
            OAK_LOG = of(p().strength(2).ignitedByLava()),
            BOOKSHELF = of(p().strength(1.5F).ignitedByLava()),
            CRAFTING_TABLE = of(p().strength(2.5F).ignitedByLava());

    private Blocks() { }
    private static Properties p() { return Properties.of(); }
    private static Properties plant() { return p().instabreak().noCollission(); }
    private static Block of(float strength) { return new Block(p().strength(strength)); }
    private static Block of(Properties properties) { return new Block(properties); }

    // Each block is registered under its field's name in lower case (STONE as minecraft:stone).
    static {
        for (Field f : Blocks.class.getFields()) {
            try {
                Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(f.getName().toLowerCase(Locale.ROOT)),
                        (Block) f.get(null));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
