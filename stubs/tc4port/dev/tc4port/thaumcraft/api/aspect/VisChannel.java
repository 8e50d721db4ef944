// Stand-in for tc4port's VisChannel: the six primal vis channels.
package dev.tc4port.thaumcraft.api.aspect;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public enum VisChannel {
    AER, TERRA, IGNIS, AQUA, ORDO, PERDITIO;

    public int index() {
        return ordinal();
    }

    public AspectId aspect() {
        return AspectId.of(ResourceLocation.fromNamespaceAndPath("thaumcraft", name().toLowerCase(java.util.Locale.ROOT)));
    }

    public static Optional<VisChannel> fromAspectId(AspectId id) {
        for (VisChannel channel : values()) {
            if (channel.aspect().equals(id)) return Optional.of(channel);
        }
        return Optional.empty();
    }
}
