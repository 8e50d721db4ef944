// Stand-in for tc4port's EssentiaContainerApi: jar labels.
package dev.tc4port.thaumcraft.api.essentia;

import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.common.AspectStackItem;
import dev.tc4port.thaumcraft.registry.TCItems;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.world.item.ItemStack;

public final class EssentiaContainerApi {

    public static boolean isLabel(ItemStack stack) {
        return stack.is(TCItems.LABEL.get());
    }

    public static ItemStack createLabel(@Nullable AspectId aspect) {
        ItemStack stack = new ItemStack(TCItems.LABEL.get());
        return aspect == null ? stack : AspectStackItem.withAspect(stack, aspect);
    }

    public static Optional<AspectId> labelAspect(ItemStack stack) {
        return isLabel(stack) ? AspectStackItem.aspect(stack) : Optional.empty();
    }
}
