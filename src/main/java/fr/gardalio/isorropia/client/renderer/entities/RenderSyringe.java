/*
 * Renders a flying syringe from a baked four-part model. The pose is turned to the entity's
 * interpolated yaw and current pitch, then the body, needle, plunger rod and plunger head are
 * drawn into one translucent buffer. Only the body takes the entity's colour; the other parts draw
 * with the part's default colour. The pose is popped before the base renderer runs.
 */
package fr.gardalio.isorropia.client.renderer.entities;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.client.model.ModelSyringe;
import fr.gardalio.isorropia.common.entities.projectile.EntitySyringe;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Draws a flying syringe needle first along its flight, turned the way the
 * vanilla arrow is, with the tube tinted by the colour of its contents.
 */
public class RenderSyringe extends EntityRenderer<EntitySyringe> {
    private static final ResourceLocation TEXTURE = Isorropia.id("textures/entity/syringe.png");

    private final ModelSyringe model;

    public RenderSyringe(EntityRendererProvider.Context context) {
        super(context);
        // Built once from the baked layer and reused for every syringe this renderer draws.
        this.model = new ModelSyringe(context.bakeLayer(ModelSyringe.LAYER));
    }

    @Override
    public void render(EntitySyringe entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        // The arrow turns by yaw - 90 and then pitch to bring the model's +X along the flight. The
        // needle sits at -X, so a further half turn about Y is folded in: yaw + 90, pitch negated.
        pose.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTick, entity.yRotO, entity.getYRot()) + 90.0F));
        // Pitch comes from the current tick without interpolation, unlike the yaw above.
        pose.mulPose(Axis.ZP.rotationDegrees(-entity.getXRot()));
        final VertexConsumer vc = buffers.getBuffer(RenderType.entityTranslucent(TEXTURE));
        // Only the tube shows the liquid; the colour is opaque RGB.
        model.body().render(pose, vc, light, OverlayTexture.NO_OVERLAY, 0xFF000000 | entity.getColor());
        model.needle().render(pose, vc, light, OverlayTexture.NO_OVERLAY);
        model.plungerRod().render(pose, vc, light, OverlayTexture.NO_OVERLAY);
        model.plungerHead().render(pose, vc, light, OverlayTexture.NO_OVERLAY);
        pose.popPose();
        super.render(entity, entityYaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(EntitySyringe entity) {
        return TEXTURE;
    }
}
