// Stand-in for Minecraft's ModelLayers.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation PLAYER = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("minecraft", "player"), "main");
    public static final ModelLayerLocation SHEEP = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("minecraft", "sheep"), "main");
    public static final ModelLayerLocation PIG = create("pig"), COW = create("cow"), CHICKEN = create("chicken"), WOLF = create("wolf"),
            OCELOT = create("ocelot"), SPIDER = create("spider");

    private static ModelLayerLocation create(String name) { return new ModelLayerLocation(ResourceLocation.withDefaultNamespace(name), "main"); }
}
