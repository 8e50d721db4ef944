/*
 * Renders the node monitor's front details as two flat squares in a frame centred on the block and
 * turned to its facing. The first is a cog, spun about the face normal by the tile's rotation
 * angle. The second is a red additive light laid just over the cog, drawn only while the block is
 * powered and the tile's blink allows it. An outer push holds the facing turn for both quads, and
 * an inner push confines the cog's spin so the light is never rotated.
 */
package fr.gardalio.isorropia.client.renderer.tiles;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.client.ClientRenderTypes;
import fr.gardalio.isorropia.client.model.RenderColors;
import fr.gardalio.isorropia.common.blocks.BlockNodeMonitor;
import fr.gardalio.isorropia.common.tiles.TileNodeMonitor;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renders the node monitor's front face: a cog that turns while the watched
 * node is healthy and stops when it runs low, and a red light that blinks
 * while the monitor is powered.
 */
public class RenderNodeMonitor implements BlockEntityRenderer<TileNodeMonitor> {

    private static final ResourceLocation COG = Isorropia.id("textures/block/node_monitor_cog.png");
    private static final ResourceLocation LIGHT = Isorropia.id("textures/block/node_monitor_light.png");
    /** Half sizes of the cog and of the light, in blocks. */
    private static final float COG_HALF = 5F / 16F;
    private static final float LIGHT_HALF = 2F / 16F;
    /** Just in front of the face, so the quads do not fight the block model. */
    private static final float FRONT = 0.501F;

    public RenderNodeMonitor(final BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(final TileNodeMonitor tile, final float partialTick, final PoseStack pose,
                       final MultiBufferSource buffers, final int light, final int overlay) {
        final BlockState state = tile.getBlockState();
        pose.pushPose();
        // Centring first makes the facing turn pivot about the block centre, so FRONT measures
        // from the centre out to 0.001 past the face.
        pose.translate(0.5, 0.5, 0.5);
        // Turns local +Z onto the facing, the side away from the node.
        face(pose, state.getValue(BlockNodeMonitor.FACING));

        pose.pushPose();
        // The tile keeps the angle still while powered, so the cog stops by itself.
        pose.mulPose(Axis.ZP.rotationDegrees(tile.rotation(partialTick)));
        quad(buffers.getBuffer(RenderType.entityCutoutNoCull(COG)), pose, COG_HALF, light, 255, 255, 255);
        pose.popPose();

        if (state.getValue(BlockNodeMonitor.POWERED) && tile.blink()) {
            // Full bright and additive, a touch further out than the cog it sits on.
            pose.translate(0, 0, 0.001);
            quad(buffers.getBuffer(ClientRenderTypes.additiveSprite(LIGHT)), pose, LIGHT_HALF, LightTexture.FULL_BRIGHT, 255, 40, 40);
        }
        pose.popPose();
    }

    private static void face(final PoseStack pose, final Direction facing) {
        // Each case turns local +Z onto the block's facing. For example, 90 degrees about Y
        // carries +Z to +X for EAST, and -90 degrees about X carries +Z to +Y for UP.
        switch (facing) {
            case NORTH -> pose.mulPose(Axis.YP.rotationDegrees(180F));
            case EAST -> pose.mulPose(Axis.YP.rotationDegrees(90F));
            case WEST -> pose.mulPose(Axis.YP.rotationDegrees(-90F));
            case UP -> pose.mulPose(Axis.XP.rotationDegrees(-90F));
            case DOWN -> pose.mulPose(Axis.XP.rotationDegrees(90F));
            // South is already +Z.
            default -> {
            }
        }
    }

    /** A square of half size {@code half} on the front plane, facing +Z. */
    private static void quad(final VertexConsumer vc, final PoseStack pose, final float half, final int light,
                             final int red, final int green, final int blue) {
        final PoseStack.Pose last = pose.last();
        // Corners run (-h,-h), (h,-h), (h,h), (-h,h), counter-clockwise seen from +Z, with v 1 at
        // the bottom so the texture stands upright, and with a +Z normal for lighting.
        RenderColors.vertex(vc, last, -half, -half, FRONT, 0, 1, OverlayTexture.NO_OVERLAY, light, red, green, blue, 255, 0, 0, 1);
        RenderColors.vertex(vc, last, half, -half, FRONT, 1, 1, OverlayTexture.NO_OVERLAY, light, red, green, blue, 255, 0, 0, 1);
        RenderColors.vertex(vc, last, half, half, FRONT, 1, 0, OverlayTexture.NO_OVERLAY, light, red, green, blue, 255, 0, 0, 1);
        RenderColors.vertex(vc, last, -half, half, FRONT, 0, 0, OverlayTexture.NO_OVERLAY, light, red, green, blue, 255, 0, 0, 1);
    }
}
