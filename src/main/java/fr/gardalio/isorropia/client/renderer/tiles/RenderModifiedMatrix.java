/*
 * Renders the modified matrix from a baked two-part cube model, centred in its block at half size.
 * Whether a vat is linked decides both the motion, which level game time drives, and whether the
 * additive overlay part is drawn over the cutout base. Without a level the clock reads zero, so a
 * linked matrix then holds one fixed pose.
 */
package fr.gardalio.isorropia.client.renderer.tiles;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.client.ClientRenderTypes;
import fr.gardalio.isorropia.client.model.MatrixCubeModel;
import fr.gardalio.isorropia.client.model.RenderColors;
import fr.gardalio.isorropia.common.tiles.TileModifiedMatrix;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Renders the modified matrix as a floating cube. Unlinked it rests still;
 * linked to a vat it bobs and tumbles, and its overlay glows over the base.
 */
public class RenderModifiedMatrix implements BlockEntityRenderer<TileModifiedMatrix> {

    private static final ResourceLocation TEXTURE = Isorropia.id("textures/models/modified_matrix.png");
    /** The model's box is a whole block; the matrix floats at half that. */
    private static final float SCALE = 0.5F;

    private final MatrixCubeModel model;

    public RenderModifiedMatrix(final BlockEntityRendererProvider.Context context) {
        this.model = new MatrixCubeModel(context.bakeLayer(MatrixCubeModel.LAYER));
    }

    @Override
    public void render(final TileModifiedMatrix tile, final float partialTick, final PoseStack pose,
                       final MultiBufferSource buffers, final int light, final int overlay) {
        final boolean linked = tile.getVat() != null;
        // Game time drives the motion, so every matrix turns in step and stops while paused.
        final float ticks = tile.getLevel() == null ? 0F : tile.getLevel().getGameTime() + partialTick;

        pose.pushPose();
        // Moving to the block centre before turning makes every rotation pivot about the centre
        // rather than a corner.
        pose.translate(0.5, 0.5, 0.5);
        if (linked) {
            // One degree a tick about Y and a slower tumble about X, bobbing 0.05 blocks.
            pose.translate(0, 0.05 * Mth.sin(ticks / 10F), 0);
            pose.mulPose(Axis.YP.rotationDegrees(ticks));
            pose.mulPose(Axis.XP.rotationDegrees(ticks * 0.5F));
        }
        pose.scale(SCALE, SCALE, SCALE);
        // The base takes the light and overlay passed in, so it follows world light and the usual
        // overlay, unlike the glow below.
        model.base().render(pose, buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)), light, overlay);
        if (linked) {
            // The glow pulses between 0.6 and 1 and ignores the world light.
            final float pulse = 0.8F + 0.2F * Mth.sin(ticks / 8F);
            RenderColors.part(model.overlay(), pose, buffers.getBuffer(ClientRenderTypes.additiveGlow(TEXTURE)),
                    LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, pulse, pulse, pulse, 1F);
        }
        pose.popPose();
    }
}
