/*
 * Draws each ember as one camera-facing textured square, lifted to the middle of its hitbox and
 * sized by a sine of its age, in a fixed orange tint. The quad is built corner by corner in a
 * pushed pose. That pose is popped before the base renderer runs, so the base renderer works in
 * the entity's own frame, not the lifted and turned one.
 */
package fr.gardalio.isorropia.client.renderer.entities;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.client.ClientRenderTypes;
import fr.gardalio.isorropia.client.model.RenderColors;
import fr.gardalio.isorropia.common.entities.projectile.EntityEmber;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Draws an ember as a flickering orange glow facing the camera, full bright and
 * additive so it lights up in the dark.
 */
public class RenderEmber extends EntityRenderer<EntityEmber> {
    private static final ResourceLocation TEXTURE = Isorropia.id("textures/entity/ember.png");

    public RenderEmber(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(EntityEmber ember, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        pose.translate(0.0F, ember.getBbHeight() / 2.0F, 0.0F);
        pose.mulPose(entityRenderDispatcher.cameraOrientation());
        // Half a block across at rest, pulsing by a fifth.
        final float half = 0.25F + 0.05F * Mth.sin((ember.tickCount + partialTick) * 0.8F);
        final VertexConsumer vc = buffers.getBuffer(ClientRenderTypes.additiveSprite(TEXTURE));
        // Corners 0 to 3 map to UV (0,1), (1,1), (1,0), (0,0) and to positions (-h,-h), (h,-h),
        // (h,h), (-h,h): bottom left round to top left, with v flipped so the texture stands
        // upright.
        for (int corner = 0; corner < 4; corner++) {
            final float u = corner == 1 || corner == 2 ? 1.0F : 0.0F;
            final float v = corner < 2 ? 1.0F : 0.0F;
            RenderColors.vertex(vc, pose.last(), (u * 2.0F - 1.0F) * half, (1.0F - v * 2.0F) * half, 0.0F, u, v,
                    OverlayTexture.NO_OVERLAY, LightTexture.FULL_BRIGHT, 1.0F, 0.55F, 0.15F, 1.0F, 0.0F, 0.0F, 1.0F);
        }
        pose.popPose();
        super.render(ember, entityYaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(EntityEmber ember) {
        return TEXTURE;
    }
}
