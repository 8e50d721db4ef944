// Stand-in for tc4port's items.
package dev.tc4port.thaumcraft.registry;

import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.common.AspectStackItem;
import dev.tc4port.thaumcraft.common.WandItem;
import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public final class TCItems {
    private static final String[] SHARDS = {"air_shard", "earth_shard", "fire_shard", "water_shard", "order_shard", "entropy_shard"};

    static {
        for (VisChannel channel : VisChannel.values()) {
            TCContent.register(BuiltInRegistries.ITEM, SHARDS[channel.index()], new AspectStackItem(new Item.Properties(), channel.aspect()));
        }
        for (String path : "bottled_taint iron_cluster gold_cluster copper_cluster".split(" ")) {
            TCContent.register(BuiltInRegistries.ITEM, path, new Item(new Item.Properties()));
        }
    }

    public static final Item CRYSTAL_ESSENCE = TCContent.register(BuiltInRegistries.ITEM, "crystal_essence", new AspectStackItem(new Item.Properties(), null));
    public static final Item WISP_ESSENCE = TCContent.register(BuiltInRegistries.ITEM, "wisp_essence", new AspectStackItem(new Item.Properties(), null));
    private static final Item LABEL_ITEM = TCContent.register(BuiltInRegistries.ITEM, "label", new AspectStackItem(new Item.Properties(), null));
    public static final Supplier<Item> LABEL = () -> LABEL_ITEM;
    public static final Item GOGGLES = TCContent.register(BuiltInRegistries.ITEM, "goggles", new Item(new Item.Properties().stacksTo(1)));
    public static final Item WAND = TCContent.register(BuiltInRegistries.ITEM, "wand", new WandItem(new Item.Properties(), 50000));

    static void init() {
    }
}
