/*
 * Renders the golem on a baked vanilla player-layout humanoid model, shrinking it uniformly in the
 * scale hook before the model is drawn. The shadow shrinks by the same factor, so body and shadow
 * stay in proportion.
 */
package fr.gardalio.isorropia.client.renderer.entities;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.entities.EntityGolemTH;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the golem on the humanoid (player-layout) model, shrunk to its
 * 1.4-block height.
 */
public class RenderGolemTH extends MobRenderer<EntityGolemTH, HumanoidModel<EntityGolemTH>> {
    private static final ResourceLocation TEXTURE = Isorropia.id("textures/entity/golem_th.png");
    /** The humanoid model stands 1.8 blocks tall. */
    private static final float SCALE = 1.4F / 1.8F;

    public RenderGolemTH(EntityRendererProvider.Context context) {
        // The shadow radius is 0.5 times SCALE, about 0.39 blocks.
        super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER)), 0.5F * SCALE);
    }

    @Override
    protected void scale(EntityGolemTH entity, PoseStack pose, float partialTick) {
        // The same factor, about 0.78, on all three axes, so the 1.8 block figure comes out 1.4
        // blocks tall without being squashed.
        pose.scale(SCALE, SCALE, SCALE);
    }

    @Override
    public ResourceLocation getTextureLocation(EntityGolemTH entity) {
        return TEXTURE;
    }
}
