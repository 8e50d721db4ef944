/*
 * Renders the guardian panther on a baked vanilla ocelot model, scaled up uniformly in the scale
 * hook, with one fixed texture and a shadow widened by the same factor.
 */
package fr.gardalio.isorropia.client.renderer.entities;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.entities.EntityGuardianPanther;

import net.minecraft.client.model.OcelotModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the guardian panther as a black cat twice the size of an ocelot,
 * matching its 1.2-wide hitbox (the ocelot's is 0.6).
 */
public class RenderGuardianPanther extends MobRenderer<EntityGuardianPanther, OcelotModel<EntityGuardianPanther>> {
    private static final ResourceLocation TEXTURE = Isorropia.id("textures/entity/guardian_panther.png");
    /**
     * Used for both the model and the shadow, so the two stay matched.
     */
    private static final float SCALE = 2.0F;

    public RenderGuardianPanther(EntityRendererProvider.Context context) {
        // 0.4 times SCALE gives a 0.8 block shadow radius.
        super(context, new OcelotModel<>(context.bakeLayer(ModelLayers.OCELOT)), 0.4F * SCALE);
    }

    @Override
    protected void scale(EntityGuardianPanther entity, PoseStack pose, float partialTick) {
        // Doubles every axis, so the cat grows in height as well as width.
        pose.scale(SCALE, SCALE, SCALE);
    }

    @Override
    public ResourceLocation getTextureLocation(EntityGuardianPanther entity) {
        return TEXTURE;
    }
}
