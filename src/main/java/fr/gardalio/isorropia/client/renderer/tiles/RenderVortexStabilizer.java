/*
 * Draws the stabilizer's lock model twice: once as a cutout under block light, and once
 * translucent at full brightness, tinted blue when powered and white otherwise. When the block is
 * powered and has a beam target, it also draws a beam from its facing side to the centre of that
 * target. renderBeam samples the line into RibbonPoint steps, and ribbonQuad joins each
 * consecutive pair with two crossed quads, one widened along Y and one along X. Every beam vertex
 * goes through vertex at full brightness with additive blending, and alpha tapers to zero at both
 * ends.
 */
package fr.gardalio.isorropia.client.renderer.tiles;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.tc4port.thaumcraft.api.client.ThaumcraftClientRenderApi;

import fr.gardalio.isorropia.client.model.ObjMesh;
import fr.gardalio.isorropia.client.model.RenderColors;
import fr.gardalio.isorropia.common.blocks.BlockVortexStabilizer;
import fr.gardalio.isorropia.common.tiles.TileVortexStabilizer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the vortex stabilizer with Thaumcraft's node-stabilizer OBJ and
 * texture pair, with a tinted full-bright overlay, and strings a ribbon beam
 * to its target while it is redstone-powered and has one.
 */
public class RenderVortexStabilizer implements BlockEntityRenderer<TileVortexStabilizer> {

    private static final ResourceLocation MODEL =
            ResourceLocation.fromNamespaceAndPath("thaumcraft", "textures/models/node_stabilizer.obj");
    private static final ResourceLocation BASE =
            ResourceLocation.fromNamespaceAndPath("thaumcraft", "textures/models/node_stabilizer.png");
    private static final ResourceLocation OVERLAY =
            ResourceLocation.fromNamespaceAndPath("thaumcraft", "textures/models/node_stabilizer_over.png");
    private static final ResourceLocation BEAM =
            ResourceLocation.fromNamespaceAndPath("thaumcraft", "textures/misc/wispy.png");

    /**
     * Powered tint. Unpowered uses white, which leaves the overlay texture's own colours.
     */
    private static final int BEAM_COLOUR = 0x0080FF;
    /**
     * Half the ribbon width in blocks, so each crossed quad is 0.14 blocks wide.
     */
    private static final float BEAM_HALF_WIDTH = 0.07F;
    /**
     * Beam segments per block: a beam rounded to 4 blocks gets 32 segments.
     */
    private static final int STEPS_PER_BLOCK = 8;

    private final ObjMesh mesh;

    public RenderVortexStabilizer(final BlockEntityRendererProvider.Context ignored) {
        // The mesh is looked up once here and reused every frame.
        this.mesh = ObjMesh.get(MODEL);
    }

    @Override
    public void render(final TileVortexStabilizer tile, final float partialTick, final PoseStack pose, final MultiBufferSource buffers, final int light, final int overlay) {
        final Direction facing = tile.getBlockState().getValue(BlockVortexStabilizer.FACING);
        final boolean redstoned = tile.isRedstoned();
        final int colour = redstoned ? BEAM_COLOUR : 0xFFFFFF;
        // Unit channels for tinting. Powered gives 0, 128/255 (about 0.502) and 1.
        final float rf = ((colour >> 16) & 0xFF) / 255F;
        final float gf = ((colour >> 8) & 0xFF) / 255F;
        final float bf = (colour & 0xFF) / 255F;

        // lift the model to the top of the block and pitch it 90°
        pose.pushPose();
        pose.translate(0.5F, 1F, 0.5F);
        pose.mulPose(Axis.XP.rotationDegrees(90F));
        final VertexConsumer base = buffers.getBuffer(RenderType.entityCutoutNoCull(BASE));
        this.mesh.render("lock", pose, base, light, overlay, 1F, 1F, 1F, 1F);
        // translucent overlay, full bright and tinted with the current colour
        final VertexConsumer over = buffers.getBuffer(RenderType.entityTranslucent(OVERLAY));
        this.mesh.render("lock", pose, over, LightTexture.FULL_BRIGHT, overlay, rf, gf, bf, 1F);
        pose.popPose();

        // beamEnd is checked for null as well as hasBeam before it is used.
        if (redstoned && tile.hasBeam() && tile.beamEnd() != null) {
            renderBeam(tile, pose, buffers, facing, rf, gf, bf);
        }
    }

    private static void renderBeam(final TileVortexStabilizer tile, final PoseStack pose, final MultiBufferSource buffers,
                                   final Direction facing, final float rf, final float gf, final float bf) {
        final BlockPos pos = tile.getBlockPos();
        final BlockPos end = tile.beamEnd();
        // Starts on the face the block points to, half a block out from its centre. Both ends are
        // measured from the block's corner, where the pose stands.
        final Vec3 start = new Vec3(0.5, 0.5, 0.5).add(facing.getStepX() * 0.5, facing.getStepY() * 0.5, facing.getStepZ() * 0.5);
        // Example: a block at (10,64,10) facing south with its target at (10,64,14) starts at
        // (0.5,0.5,1.0) and finishes at (0.5,0.5,4.5), a distance of 3.5.
        final Vec3 finish = Vec3.atCenterOf(end).subtract(Vec3.atLowerCornerOf(pos));
        final float distance = (float) start.distanceTo(finish);
        // Coinciding endpoints draw nothing and avoid dividing by zero below.
        if (distance < 0.001F) return;
        // Math.round rounds half up, so 3.5 blocks gives 4 * 8 = 32 segments. Anything under half
        // a block still gets one segment.
        final int steps = Math.max(1, Math.round(distance) * STEPS_PER_BLOCK);
        // The integer division happens before the float conversion, so time moves in whole 30 ms
        // units.
        final float time = System.nanoTime() / 30_000_000L;
        final VertexConsumer lines = buffers.getBuffer(ThaumcraftClientRenderApi.legacyLinearAdditiveBillboard(BEAM));
        // Repacks the unit channels into 0xRRGGBB. 0.502 * 255 rounds back to 128, so BEAM_COLOUR
        // survives the round trip.
        final int colour = (Math.round(rf * 255F) << 16) | (Math.round(gf * 255F) << 8) | Math.round(bf * 255F);

        // The starting sample has u 0 and alpha 0, so the beam begins invisible at the block face.
        RibbonPoint last = new RibbonPoint(start, 0F, 0F);
        for (int step = 1; step <= steps; step++) {
            final float through = step / (float) steps;
            // fades in and out along the beam, fully opaque in the middle
            final float taper = 1F - (Math.abs(step - (steps / 2F)) / (steps / 2F));
            final Vec3 point = start.add(finish.subtract(start).scale(through));
            // u advances by 4 over the full beam and by 0.02 per time unit, so the texture scrolls
            // along the ribbon.
            final RibbonPoint next = new RibbonPoint(point, (through * 4F) + (time * 0.02F), taper);
            // Two quads offset on different fixed axes, so the ribbon shows width from more than
            // one side.
            ribbonQuad(lines, pose.last(), last, next, new Vec3(0D, BEAM_HALF_WIDTH, 0D), colour);
            ribbonQuad(lines, pose.last(), last, next, new Vec3(BEAM_HALF_WIDTH, 0D, 0D), colour);
            last = next;
        }
    }

    private static void ribbonQuad(final VertexConsumer consumer, final PoseStack.Pose pose, final RibbonPoint a, final RibbonPoint b, final Vec3 offset, final int colour) {
        // v runs from 1 on the minus side to 0 on the plus side. Each end carries its own u and
        // alpha, so texture and fade interpolate across the segment.
        vertex(consumer, pose, a.position().subtract(offset), a.u(), 1F, colour, a.alpha());
        vertex(consumer, pose, a.position().add(offset), a.u(), 0F, colour, a.alpha());
        vertex(consumer, pose, b.position().add(offset), b.u(), 0F, colour, b.alpha());
        vertex(consumer, pose, b.position().subtract(offset), b.u(), 1F, colour, b.alpha());
    }

    private static void vertex(final VertexConsumer consumer, final PoseStack.Pose entry, final Vec3 position, final float u, final float v, final int colour, final float alpha) {
        RenderColors.vertex(consumer, entry, (float) position.x, (float) position.y, (float) position.z, u, v,
                OverlayTexture.NO_OVERLAY, LightTexture.FULL_BRIGHT, (colour >> 16) & 0xFF, (colour >> 8) & 0xFF, colour & 0xFF,
                Mth.clamp(Math.round(alpha * 255F), 0, 255), 0F, 0F, 1F);
    }

    /**
     * One sample along the beam: its position relative to the block corner, its texture u, and its
     * alpha from 0 to 1.
     */
    private record RibbonPoint(Vec3 position, float u, float alpha) {}
}
