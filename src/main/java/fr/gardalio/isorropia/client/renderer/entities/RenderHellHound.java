/*
 * Renders the hell hound as a vanilla wolf with a different skin: the model is baked from the
 * vanilla wolf layer, and one constant texture is returned for every entity, so no state of the
 * hound changes its skin.
 */
package fr.gardalio.isorropia.client.renderer.entities;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.entities.EntityHellHound;

import net.minecraft.client.model.WolfModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the hell hound on the vanilla wolf model with its charred skin.
 */
public class RenderHellHound extends MobRenderer<EntityHellHound, WolfModel<EntityHellHound>> {
    /**
     * Built once and shared by every hound this renderer draws.
     */
    private static final ResourceLocation TEXTURE = Isorropia.id("textures/entity/hell_hound.png");

    public RenderHellHound(EntityRendererProvider.Context context) {
        // Same shadow as the vanilla wolf.
        super(context, new WolfModel<>(context.bakeLayer(ModelLayers.WOLF)), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(EntityHellHound entity) {
        return TEXTURE;
    }
}
