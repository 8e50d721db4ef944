// Stand-in for Minecraft's SheepRenderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.SheepModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Sheep;

public class SheepRenderer extends MobRenderer<Sheep, SheepModel<Sheep>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/sheep/sheep.png");

    /**
     * No wool fur layer is added here, unlike Minecraft's constructor.
     */
    public SheepRenderer(EntityRendererProvider.Context context) { super(context, new SheepModel<>(context.bakeLayer(ModelLayers.SHEEP)), 0.7F); }

    public ResourceLocation getTextureLocation(Sheep entity) { return TEXTURE; }
}
