/*
 * Renders the taint pig as a vanilla pig with a different skin: the model is baked from the
 * vanilla pig layer, and the same constant texture is returned for every entity, so nothing about
 * a given pig changes how it looks.
 */
package fr.gardalio.isorropia.client.renderer.entities;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.entities.EntityTaintPig;

import net.minecraft.client.model.PigModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the taint pig on the vanilla pig model with its tainted skin.
 */
public class RenderTaintPig extends MobRenderer<EntityTaintPig, PigModel<EntityTaintPig>> {
    /**
     * Shared by every taint pig this renderer draws.
     */
    private static final ResourceLocation TEXTURE = Isorropia.id("textures/entity/taint_pig.png");

    public RenderTaintPig(EntityRendererProvider.Context context) {
        // Same shadow as the vanilla pig.
        super(context, new PigModel<>(context.bakeLayer(ModelLayers.PIG)), 0.7F);
    }

    @Override
    public ResourceLocation getTextureLocation(EntityTaintPig entity) {
        return TEXTURE;
    }
}
