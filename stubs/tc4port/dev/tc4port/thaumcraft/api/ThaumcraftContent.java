// Stand-in for tc4port's ThaumcraftContent.
package dev.tc4port.thaumcraft.api;

import dev.tc4port.thaumcraft.registry.TCContent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ThaumcraftContent {
    static {
        TCContent.bootstrap();
    }

    public static Item item(String path) {
        return BuiltInRegistries.ITEM.get(TCContent.id(path));
    }

    public static Block block(String path) {
        return BuiltInRegistries.BLOCK.get(TCContent.id(path));
    }

    public static SoundEvent sound(String path) {
        return BuiltInRegistries.SOUND_EVENT.get(TCContent.id(path));
    }
}
