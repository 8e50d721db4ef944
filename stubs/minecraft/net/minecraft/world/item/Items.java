// Stand-in for Minecraft's Items: vanilla items named by the mod and its data, and block items.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.*;

public final class Items {
    private static final Set<String> BLOCKS_WITHOUT_ITEM = Set.of("air", "cave_air", "void_air", "water", "lava",
            "fire", "soul_fire", "nether_portal", "end_portal", "end_gateway", "bubble_column", "moving_piston");

    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item MILK_BUCKET = register("milk_bucket", new MilkBucketItem(new Item.Properties().stacksTo(1)));
    public static final Item EGG = register("egg", new Item(new Item.Properties().stacksTo(16)));
    public static final Item SHEARS = register("shears", new Item(new Item.Properties().durability(238)));
    public static final Item COBBLESTONE;

    static {
        Block cobblestone = Blocks.COBBLESTONE;
        for (String id : List.of("iron_ingot", "gold_ingot", "raw_iron", "raw_gold",
                "iron_nugget", "gold_nugget", "diamond", "emerald", "lapis_lazuli", "redstone",
                "bone", "string", "feather", "sugar", "leather", "spider_eye", "fermented_spider_eye", "ink_sac",
                "glistering_melon_slice", "golden_apple", "pufferfish", "slime_ball", "ender_pearl", "glass_bottle")) {
            register(id, new Item(new Item.Properties()));
        }
        for (DyeColor colour : DyeColor.values()) {
            register(colour.getSerializedName() + "_dye", new DyeItem(colour, new Item.Properties()));
        }
        // Unlike Minecraft, every vanilla block outside the short exclusion list gets a plain
        // BlockItem under its own id here, so blocks such as wall torches and potted plants gain
        // items the game lacks, and no special block item classes are used.
        for (Block block : BuiltInRegistries.BLOCK.stream().toList()) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            if (id.getNamespace().equals("minecraft") && !BLOCKS_WITHOUT_ITEM.contains(id.getPath())
                    && !BuiltInRegistries.ITEM.containsKey(id)) {
                Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(block, new Item.Properties()));
            }
        }
        COBBLESTONE = Item.byBlock(cobblestone);
    }

    private Items() {
    }

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), item);
    }
}
