/*
 * Renders any chicken subtype on a freshly baked vanilla chicken model with one texture fixed per
 * renderer instance: a separate instance is made for each variant, and getTextureLocation hands
 * back that texture for every entity it draws, whatever the entity's state.
 */
package fr.gardalio.isorropia.client.renderer.entities;

import net.minecraft.client.model.ChickenModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Chicken;

/**
 * Draws a chicken variant on the vanilla chicken model; the variants differ
 * only in the texture given at registration.
 */
public class RenderChickenVariant<T extends Chicken> extends MobRenderer<T, ChickenModel<T>> {
    /**
     * Set once in the constructor and shared by every entity this renderer draws.
     */
    private final ResourceLocation texture;

    public RenderChickenVariant(EntityRendererProvider.Context context, ResourceLocation texture) {
        // Same shadow as the vanilla chicken.
        super(context, new ChickenModel<>(context.bakeLayer(ModelLayers.CHICKEN)), 0.3F);
        this.texture = texture;
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return texture;
    }
}
