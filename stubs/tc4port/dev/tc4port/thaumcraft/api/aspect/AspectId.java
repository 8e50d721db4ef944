// Stand-in for tc4port's AspectId: an aspect's id as a value.
package dev.tc4port.thaumcraft.api.aspect;

import net.minecraft.resources.ResourceLocation;

public record AspectId(ResourceLocation value) implements Comparable<AspectId> {
    public static AspectId of(ResourceLocation value) {
        return new AspectId(value);
    }

    // A bare name means the thaumcraft namespace; a malformed id throws IllegalArgumentException, never null.
    public static AspectId parse(String id) {
        ResourceLocation rl = ResourceLocation.tryParse(id.indexOf(':') < 0 ? "thaumcraft:" + id : id);
        if (rl == null || id.isEmpty()) throw new IllegalArgumentException("Malformed aspect id: " + id);
        return new AspectId(rl);
    }

    public String serialized() {
        return value.toString();
    }

    @Override
    public int compareTo(AspectId other) {
        return serialized().compareTo(other.serialized());
    }
}
