/*
 * Draws a vortex block entity as full-bright quads turned to face the camera. render reads the
 * tile's aspect map, beam count, count and collapsing flag, and draws one pulsing, rotating quad
 * for each aspect that has a definition, then one core quad whose size and texture depend on those
 * values. emitStrip picks a cell from the node atlas and emitQuad uses the whole core texture.
 * Both hand off to quad, which spins the pose about Z and writes four vertices through vertex.
 * Nothing is drawn when there is no local player or level, the aspect map is empty, or the player
 * is more than VIEW_DISTANCE away.
 */
package fr.gardalio.isorropia.client.renderer.tiles;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.tc4port.thaumcraft.api.aspect.AspectApi;
import dev.tc4port.thaumcraft.api.aspect.AspectBlendMode;
import dev.tc4port.thaumcraft.api.aspect.AspectDefinition;
import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.client.ThaumcraftClientRenderApi;
import dev.tc4port.thaumcraft.client.EffectAtlases;
import dev.tc4port.thaumcraft.nativeimpl.PackedAtlasLayout;

import fr.gardalio.isorropia.client.model.RenderColors;
import fr.gardalio.isorropia.common.tiles.TileVortex;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * <p>Renders a vortex as camera-facing quads: one rotating, pulsing quad per
 * aspect in the aspect's colour (additive where the aspect asks for it), then
 * a core that grows with the vortex's count and shrinks while it collapses.</p>
 */
public class RenderVortex implements BlockEntityRenderer<TileVortex> {
    private static final ResourceLocation NODES = ResourceLocation.fromNamespaceAndPath("isorropia", "textures/misc/nodes.png");
    private static final ResourceLocation CORE = ResourceLocation.fromNamespaceAndPath("thaumcraft", "textures/misc/vortex.png");

    /**
     * Number of animation frames, and also the grid size emitStrip uses for both u and v, so the
     * node atlas is addressed as a 32 by 32 grid of cells.
     */
    private static final int FRAMES = 32;
    /**
     * Beam count at which a full vortex (count at least 50) draws its core from the node atlas
     * instead of the core texture.
     */
    private static final int MAX_BEAMS = 6;
    private static final float VIEW_DISTANCE = 64F;
    private static final float CORE_RADIUS = 0.5F;

    public RenderVortex(final BlockEntityRendererProvider.Context ignored) {}

    @Override
    public void render(final TileVortex tile, final float partialTick, final PoseStack pose, final MultiBufferSource buffers, final int light, final int overlay) {
        final Minecraft minecraft = Minecraft.getInstance();
        final LocalPlayer player = minecraft.player;
        if (player == null || tile.getLevel() == null) return;

        final Map<AspectId, Integer> aspects = tile.aspectMap();
        if (aspects.isEmpty()) return;

        // Fades linearly with distance: at 16 blocks alphaFactor is (64 - 16) / 64 = 0.75, and at
        // 64 blocks it reaches 0.
        final double distance = Math.sqrt(player.distanceToSqr(Vec3.atCenterOf(tile.getBlockPos())));
        if (distance > VIEW_DISTANCE) return;
        final float alphaFactor = (float) ((VIEW_DISTANCE - distance) / VIEW_DISTANCE);

        // Wall-clock animation phase, offset by the block's x so neighbouring
        // vortexes don't animate in lockstep.
        final long nanos = System.nanoTime();
        // Advances one frame every 40 ms of nanoTime; floorMod keeps the result in 0..31 even when
        // the int cast wraps negative.
        final int staticFrame = Math.floorMod((int) ((nanos / 40_000_000L) + tile.getBlockPos().getX()), FRAMES);
        final long t = nanos / 5_000_000L; // scaled absolute phase for the rotation

        final int beams = tile.beams();
        final int count = tile.count();
        final boolean collapsing = tile.collapsing();

        pose.pushPose();
        pose.translate(0.5F, 0.5F, 0.5F);
        // After this rotation, quads laid out in the local XY plane face the viewer.
        pose.mulPose(minecraft.getEntityRenderDispatcher().cameraOrientation());

        int i = 0;
        // Holds the rotation of the last aspect drawn so the core can reuse it; it stays 0 if no
        // aspect resolves.
        float lastRotation = 0F;
        final int total = aspects.size();
        for (final Map.Entry<AspectId, Integer> entry : aspects.entrySet()) {
            final AspectDefinition aspect = AspectApi.get(entry.getKey());
            // Skipped aspects do not advance i, so the next aspect takes over their pulse and
            // rotation pace.
            if (aspect == null) continue;
            // Each aspect pulses and rotates at its own pace.
            final float size = 0.2F + (Mth.sin(player.tickCount / (14F - i)) * 0.25F + 0.5F) * (entry.getValue() / 50F);
            // At 5 ms per unit of t, the first aspect turns once every 25 s, and each later aspect
            // takes another 2.5 s.
            final long period = 5000L + (500L * i);
            final float rotation = (float) (Math.PI * 2F) * (t % period) / period;
            lastRotation = rotation;
            final boolean additive = aspect.blendMode() == AspectBlendMode.ADDITIVE;
            // Translucent aspects get half again the alpha of additive ones, and the result is
            // split once there are more than two aspects. With 4 aspects and alphaFactor 0.8, a
            // translucent aspect gets 0.8 * 1.5 / 2 = 0.6. quad clamps anything above 1.
            final float alpha = alphaFactor * (additive ? 1F : 1.5F) / Math.max(1F, total / 2F);
            emitStrip(pose,
                    additive ? buffers.getBuffer(ThaumcraftClientRenderApi.legacyLinearAdditiveBillboard(NODES))
                            : buffers.getBuffer(ThaumcraftClientRenderApi.legacyLinearTranslucentBillboard(NODES)),
                    staticFrame,
                    0, // aspect quads use row 0 of the node atlas
                    size,
                    rotation,
                    aspect.color(),
                    alpha);
            i++;
        }

        // core size: grows with the count, shrinks while collapsing
        final float bloom;
        // Count 25 while not collapsing gives 0.25. Collapsing at count 10 gives 0.5 * (1 - 10 /
        // 25) = 0.3. Collapsing at count 25 or more gives 0.
        if (count < 50 && !collapsing) {
            bloom = CORE_RADIUS * count / 50F;
        } else if (collapsing) {
            bloom = CORE_RADIUS * (1F - Math.min(25, count) / 25F);
        } else {
            bloom = CORE_RADIUS;
        }

        // In this case the core is row 2 of the node atlas at a fixed size of 0.4, and bloom goes
        // unused.
        if (beams >= MAX_BEAMS && count >= 50) {
            emitStrip(pose, buffers.getBuffer(ThaumcraftClientRenderApi.legacyLinearTranslucentBillboard(NODES)),
                    staticFrame, 2, 0.4F, lastRotation, 0xFFFFFF, alphaFactor);
        } else {
            // The core spins 20 times faster than the last aspect, slowed by the beam count: with
            // 2 beams the angle is divided by 5.
            emitQuad(pose, buffers.getBuffer(ThaumcraftClientRenderApi.legacyLinearTranslucentBillboard(CORE)),
                    bloom, (lastRotation * 20F) / (1 + beams * 2), 0xFFFFFF, alphaFactor * 0.8F);
        }

        pose.popPose();
    }

    private static void emitStrip(final PoseStack pose, final VertexConsumer buffer, final int frame, final int row, final float size, final float rotationZ, final int color, final float alpha) {
        // Selects column frame and row row of the 32 by 32 grid. For example, frame 3 in row 0
        // spans u 3/32 to 4/32 and v 0 to 1/32.
        final PackedAtlasLayout.Uv uv = EffectAtlases.NODES.uv(frame / (float) FRAMES, (frame + 1F) / FRAMES, row / (float) FRAMES, (row + 1F) / FRAMES);
        quad(pose, buffer, size, rotationZ, color, alpha, uv.u0(), uv.v0(), uv.u1(), uv.v1());
    }

    private static void emitQuad(final PoseStack pose, final VertexConsumer buffer, final float size, final float rotationZ, final int color, final float alpha) {
        quad(pose, buffer, size, rotationZ, color, alpha, 0F, 0F, 1F, 1F);
    }

    /**
     * The rotation is pushed and popped here, so the caller's pose is unchanged. Colour is split
     * from 0xRRGGBB, and alpha is scaled to 0..255 and clamped.
     */
    private static void quad(final PoseStack pose, final VertexConsumer buffer, final float size, final float rotationZ, final int color, final float alpha, final float u0, final float v0, final float u1, final float v1) {
        pose.pushPose();
        pose.mulPose(Axis.ZP.rotation(rotationZ));
        final PoseStack.Pose entry = pose.last();
        final int r = (color >> 16) & 0xFF;
        final int g = (color >> 8) & 0xFF;
        final int b = color & 0xFF;
        final int a = Mth.clamp((int) (alpha * 255F), 0, 255);
        // Texture axes are swapped relative to the quad: moving along x changes v, and moving
        // along y changes u.
        vertex(buffer, entry, -size, -size, r, g, b, a, u1, v1);
        vertex(buffer, entry,  size, -size, r, g, b, a, u1, v0);
        vertex(buffer, entry,  size,  size, r, g, b, a, u0, v0);
        vertex(buffer, entry, -size,  size, r, g, b, a, u0, v1);
        pose.popPose();
    }

    private static void vertex(final VertexConsumer consumer, final PoseStack.Pose entry, final float x, final float y, final int r, final int g, final int b, final int a, final float u, final float v) {
        // Every vertex is full bright, with no overlay and a +Z normal, which faces the camera
        // after the orientation set in render.
        RenderColors.vertex(consumer, entry, x, y, 0F, u, v, OverlayTexture.NO_OVERLAY, LightTexture.FULL_BRIGHT, r, g, b, a, 0F, 0F, 1F);
    }
}
