// Stand-in for tc4port's FocusUpgradeId.
package dev.tc4port.thaumcraft.api.focus;

import net.minecraft.resources.ResourceLocation;

public record FocusUpgradeId(ResourceLocation value) {
    public static FocusUpgradeId of(ResourceLocation value) {
        return new FocusUpgradeId(value);
    }

    public static FocusUpgradeId parse(String id) {
        return new FocusUpgradeId(ResourceLocation.parse(id));
    }
}
