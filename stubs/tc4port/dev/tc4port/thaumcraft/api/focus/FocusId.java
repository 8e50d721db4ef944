// Stand-in for tc4port's FocusId.
package dev.tc4port.thaumcraft.api.focus;

import net.minecraft.resources.ResourceLocation;

public record FocusId(ResourceLocation value) {
    public static FocusId of(ResourceLocation value) {
        return new FocusId(value);
    }
}
