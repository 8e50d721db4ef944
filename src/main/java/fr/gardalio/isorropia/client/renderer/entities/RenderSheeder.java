/*
 * Renders the sheeder on a baked vanilla spider model. Each time a texture is asked for, it picks
 * one of two fixed textures from the entity's sheared flag, so shearing shows on the next frame
 * and the renderer keeps no other state.
 */
package fr.gardalio.isorropia.client.renderer.entities;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.entities.EntitySheeder;

import net.minecraft.client.model.SpiderModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the sheeder on the vanilla spider model: a woolly skin, or a bare one
 * once it has been shorn.
 */
public class RenderSheeder extends MobRenderer<EntitySheeder, SpiderModel<EntitySheeder>> {
    private static final ResourceLocation WOOLLY = Isorropia.id("textures/entity/sheeder.png");
    private static final ResourceLocation SHORN = Isorropia.id("textures/entity/sheeder_sheared.png");

    public RenderSheeder(EntityRendererProvider.Context context) {
        // Same shadow as the vanilla spider, whose hitbox it shares.
        super(context, new SpiderModel<>(context.bakeLayer(ModelLayers.SPIDER)), 0.8F);
    }

    @Override
    public ResourceLocation getTextureLocation(EntitySheeder entity) {
        // The flag is checked on every call with nothing cached, so the skin follows it in both
        // directions.
        return entity.isSheared() ? SHORN : WOOLLY;
    }
}
