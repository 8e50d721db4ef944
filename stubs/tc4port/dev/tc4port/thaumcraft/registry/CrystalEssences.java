// Stand-in for tc4port's CrystalEssences.
package dev.tc4port.thaumcraft.registry;

import net.minecraft.world.item.Item;

public final class CrystalEssences {

    public static Item item() {
        return TCItems.CRYSTAL_ESSENCE;
    }
}
