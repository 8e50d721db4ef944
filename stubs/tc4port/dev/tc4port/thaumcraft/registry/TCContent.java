// Stand-in for tc4port's content bootstrap.
package dev.tc4port.thaumcraft.registry;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public final class TCContent {

    public static void bootstrap() {
        TCBlocks.init();
        TCItems.init();
        TCSounds.init();
        TCEffects.init();
    }

    static <V, T extends V> T register(Registry<V> registry, String path, T value) {
        return Registry.register(registry, id(path), value);
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("thaumcraft", path);
    }
}
