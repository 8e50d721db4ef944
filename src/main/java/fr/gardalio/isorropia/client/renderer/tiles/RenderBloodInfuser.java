/*
 * Draws the blood infuser's base model on every frame, and a translucent syringe built from four
 * parts only while the tile reports blood. Each draw sits in its own push/pop pair, so neither
 * transform leaks into the other or back to the caller.
 */
package fr.gardalio.isorropia.client.renderer.tiles;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.client.model.BloodInfuserModel;
import fr.gardalio.isorropia.client.model.ModelSyringe;
import fr.gardalio.isorropia.common.tiles.TileBloodInfuser;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class RenderBloodInfuser implements BlockEntityRenderer<TileBloodInfuser> {
    private static final ResourceLocation BASE = Isorropia.id("textures/entity/blood_infuser.png");
    private static final ResourceLocation SYRINGE = Isorropia.id("textures/entity/syringe.png");

    private final ModelPart base;
    private final ModelSyringe syringe;

    public RenderBloodInfuser(BlockEntityRendererProvider.Context ctx) {
        this.base = ctx.bakeLayer(BloodInfuserModel.LAYER);
        this.syringe = new ModelSyringe(ctx.bakeLayer(ModelSyringe.LAYER));
    }

    @Override
    public void render(TileBloodInfuser tile, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int light, int overlay) {
        poseStack.pushPose();
        // Entity-style models are built y-down around a point 1.5 blocks up, so this move plus the
        // 180° flip about X stands the base upright at the block's bottom centre.
        poseStack.translate(0.5F, 1.5F, 0.5F);
        poseStack.mulPose(Axis.XP.rotationDegrees(180F));

        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutoutNoCull(BASE));
        base.render(poseStack, vc, light, overlay);
        poseStack.popPose();

        if (tile.hasBlood()) {
            poseStack.pushPose();
            // Offsets are in block units (30.5, 12 and 7.5 sixteenths). The 90° turn about Z
            // swings the model's vertical axis onto the horizontal.
            poseStack.translate(1.90625F, 0.75F, 0.46875F);
            poseStack.mulPose(Axis.ZP.rotationDegrees(90F));
            // All four syringe parts share this translucent buffer and ignore the caller's
            // overlay.
            VertexConsumer entityVc = buffers.getBuffer(RenderType.entityTranslucent(SYRINGE));
            syringe.body().render(poseStack, entityVc, light, OverlayTexture.NO_OVERLAY);
            syringe.needle().render(poseStack, entityVc, light, OverlayTexture.NO_OVERLAY);
            syringe.plungerRod().render(poseStack, entityVc, light, OverlayTexture.NO_OVERLAY);
            syringe.plungerHead().render(poseStack, entityVc, light, OverlayTexture.NO_OVERLAY);
            poseStack.popPose();
        }
    }
}
