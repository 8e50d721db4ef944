// Stand-in for tc4port's ThaumcraftItemApi.
package dev.tc4port.thaumcraft.api.item;

import dev.tc4port.thaumcraft.api.ThaumcraftContent;
import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.common.AspectStackItem;
import dev.tc4port.thaumcraft.registry.CrystalEssences;
import net.minecraft.world.item.ItemStack;

public final class ThaumcraftItemApi {

    public static ItemStack createCrystalEssence(AspectId aspect) {
        return AspectStackItem.withAspect(new ItemStack(CrystalEssences.item()), aspect);
    }

    public static ItemStack createWispEssence(AspectId aspect) {
        return AspectStackItem.withAspect(new ItemStack(ThaumcraftContent.item("wisp_essence")), aspect);
    }
}
