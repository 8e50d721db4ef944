// Stand-in for tc4port's ResearchKey: the id of a research entry.
package dev.tc4port.thaumcraft.api.research;

import net.minecraft.resources.ResourceLocation;

public record ResearchKey(ResourceLocation value) {
    public static ResearchKey of(String namespace, String path) {
        return new ResearchKey(ResourceLocation.fromNamespaceAndPath(namespace, path));
    }

    public static ResearchKey parse(String id) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl == null || id.isEmpty()) throw new IllegalArgumentException("Malformed research key: " + id);
        return new ResearchKey(rl);
    }

    public String nameTranslationKey() {
        return "tc.research_name." + value;
    }
}
