package fr.gardalio.isorropia.client.renderer.tiles;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.tc4port.thaumcraft.api.aspect.AspectApi;
import dev.tc4port.thaumcraft.api.aspect.AspectDefinition;
import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.client.ThaumcraftClientRenderApi;
import dev.tc4port.thaumcraft.client.EffectAtlases;
import dev.tc4port.thaumcraft.nativeimpl.PackedAtlasLayout;

import fr.gardalio.isorropia.client.model.EtherealShardModel;
import fr.gardalio.isorropia.client.model.RenderColors;
import fr.gardalio.isorropia.common.tiles.TileEtherealShard;

import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Renderer for the ethereal shard: a bobbing, translucent crystal tinted by
 * the stored aspects, a camera-facing glyph orbiting it for each stored
 * aspect, and a beam from the draining player's focus to the shard centre.
 */
public class RenderEtherealShard implements BlockEntityRenderer<TileEtherealShard> {
    private static final ResourceLocation CRYSTAL = texture("models/crystal.png");
    private static final ResourceLocation GLYPHS = texture("misc/nodes.png");
    private static final ResourceLocation BEAM = texture("misc/wispy.png");
    // frames in the glyph flipbook
    private static final int GLYPH_FRAMES = 32;
    // vertical bob amplitude of the crystal
    private static final float BOB = 0.1F;
    // half width of each beam ribbon
    private static final float BEAM_HALF_WIDTH = 0.15F;
    // beam samples per block of beam length
    private static final int BEAM_STEPS_PER_BLOCK = 8;

    private final ModelPart crystal;

    public RenderEtherealShard(BlockEntityRendererProvider.Context ctx) {
        this.crystal = ctx.bakeLayer(EtherealShardModel.LAYER).getChild("crystal");
    }

    @Override
    public void render(TileEtherealShard tile, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        float rotation = tile.rotation(partialTick);
        int tint = averageColour(tile);
        renderCrystal(tile, poseStack, buffer, rotation, tint);
        renderGlyphs(tile, poseStack, buffer, rotation);
        renderBeam(tile, poseStack, buffer, partialTick);
    }

    /** The stored aspects' colours blended by amount, starting from one part white. */
    private static int averageColour(TileEtherealShard tile) {
        // Starting at one part white keeps total above zero when nothing is stored and pulls small
        // amounts towards white. With 3 of a pure blue 0x0000FF aspect: r = 255/4 = 63, g = 63, b
        // = (255 + 765)/4 = 255. Longs keep the colour-times-amount sums from overflowing.
        long r = 255;
        long g = 255;
        long b = 255;
        long total = 1;
        for (Map.Entry<AspectId, Integer> stored : tile.storedAspects().entrySet()) {
            AspectDefinition aspect = AspectApi.get(stored.getKey());
            if (aspect != null) {
                long weight = stored.getValue();
                r += (aspect.color() >> 16 & 0xFF) * weight;
                g += (aspect.color() >> 8 & 0xFF) * weight;
                b += (aspect.color() & 0xFF) * weight;
                total += weight;
            }
        }
        return (int) (r / total) << 16 | (int) (g / total) << 8 | (int) (b / total);
    }

    /**
     * The crystal: sized per block position, turning and bobbing with the
     * rotation, drawn translucent with a flickering light level and the
     * given tint.
     */
    private void renderCrystal(TileEtherealShard tile, PoseStack poseStack, MultiBufferSource buffer, float rotation, int tint) {
        BlockPos pos = tile.getBlockPos();
        // Seeded from the position, so every frame rebuilds the same size and phase for this
        // block. Reordering the nextInt and nextFloat calls changes every shard's look.
        Random rand = new Random(pos.getX() + (long) pos.getY() * pos.getZ());
        int phase = (Minecraft.getInstance().player == null ? 0 : Minecraft.getInstance().player.tickCount) + rand.nextInt(10);
        // The flicker stays in 0.85..1.0, with a period divisor between 5 and 6.
        float flicker = 0.925f + Mth.sin(phase / (5F + rand.nextFloat())) * 0.075f;

        poseStack.pushPose();
        // The crystal bobs ±0.1 around -0.15 as it turns.
        poseStack.translate(0.5, -0.15 + BOB * Mth.sin(rotation * Mth.DEG_TO_RAD), 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(rotation));
        // per-instance size, enlarged by 10%
        poseStack.scale((0.15F + rand.nextFloat() * 0.075F) * 1.1f, (0.5f + rand.nextFloat() * 0.1F) * 1.1f, (0.15F + rand.nextFloat() * 0.05F) * 1.1f);
        // Used as packed light with sky light 0, so 178..210 gives block light 11..13. Without a
        // level it is full bright.
        int light = tile.getLevel() == null ? LightTexture.FULL_BRIGHT : (int) (210F * flicker);
        VertexConsumer vc = buffer.getBuffer(RenderType.entityTranslucent(CRYSTAL));
        // Channels are divided by 220 and capped at 1, so any channel at 220 or above renders at
        // full strength.
        RenderColors.part(crystal, poseStack, vc, light, OverlayTexture.NO_OVERLAY,
                Math.min(1f, (tint >> 16 & 0xFF) / 220F),
                Math.min(1f, (tint >> 8 & 0xFF) / 220F),
                Math.min(1f, (tint & 0xFF) / 220F), 1f);
        poseStack.popPose();
    }

    private static void renderGlyphs(TileEtherealShard tile, PoseStack poseStack, MultiBufferSource buffer, float rotation) {
        Map<AspectId, Integer> aspects = tile.storedAspects();
        if (aspects.isEmpty()) {
            return;
        }
        // The flipbook advances one frame per degree of rotation.
        int frame = Mth.floor(rotation) % GLYPH_FRAMES;
        // Picks column frame of 32 in the second of 32 rows of the atlas.
        PackedAtlasLayout.Uv uv = EffectAtlases.NODES.uv(
                frame / (float) GLYPH_FRAMES, (frame + 1) / (float) GLYPH_FRAMES,
                1 / 32F, 2 / 32F);
        VertexConsumer vc = buffer.getBuffer(ThaumcraftClientRenderApi.legacyLinearTranslucentBillboard(GLYPHS));
        // Divides the circle by every stored entry, including ones without a definition.
        float arcStep = 2 * (float) Math.PI / aspects.size();
        float a = rotation * Mth.DEG_TO_RAD;
        int i = 0;
        for (AspectId aspectId : aspects.keySet()) {
            AspectDefinition aspect = AspectApi.get(aspectId);
            if (aspect != null) {
                // orbit radius and height wobble with the rotation; glyphs are
                // spread evenly around the circle and sized by the stored amount
                float r = 0.4F + 0.1F * Mth.cos(a);
                // The half size grows with the amount: 20 stored gives 0.2.
                float half = 0.1f + 0.005f * tile.stored(aspectId);
                poseStack.pushPose();
                // The 2a angle makes the glyphs circle twice per full turn of the rotation.
                poseStack.translate(0.5 + r * Mth.sin(2 * a + arcStep * i),
                        0.64 + 0.1F * Mth.sin(a),
                        0.5 + r * Mth.cos(2 * a + arcStep * i));
                // faces the camera
                poseStack.mulPose(Minecraft.getInstance().getEntityRenderDispatcher().cameraOrientation());
                PoseStack.Pose pose = poseStack.last();
                vertex(vc, pose, new Vec3(-half, -half, 0), uv.u0(), uv.v1(), aspect.color(), 0.9F);
                vertex(vc, pose, new Vec3(half, -half, 0), uv.u1(), uv.v1(), aspect.color(), 0.9F);
                vertex(vc, pose, new Vec3(half, half, 0), uv.u1(), uv.v0(), aspect.color(), 0.9F);
                vertex(vc, pose, new Vec3(-half, half, 0), uv.u0(), uv.v0(), aspect.color(), 0.9F);
                poseStack.popPose();
            }
            // Counted outside the null check, so a skipped aspect still keeps its slot and the
            // others stay evenly spaced.
            i++;
        }
    }

    /**
     * The beam from the draining player's focus to the tile centre, drawn as
     * two perpendicular wobbling ribbons. It grows in over the first 10 ticks
     * of item use and only shows while the shard is being drained.
     */
    private static void renderBeam(TileEtherealShard tile, PoseStack poseStack, MultiBufferSource buffer, float partialTick) {
        // The level is checked before draining, and the UUID before the player lookup.
        if (tile.getLevel() == null || !tile.draining(tile.getLevel()) || tile.drainPlayer() == null) {
            return;
        }
        Player player = tile.getLevel().getPlayerByUUID(tile.drainPlayer());
        if (player == null || !player.isUsingItem()) {
            return;
        }
        Vec3 blockOrigin = Vec3.atLowerCornerOf(tile.getBlockPos());
        // Made relative to the block corner, where the pose stack sits.
        Vec3 start = ThaumcraftClientRenderApi.resolveFocusCastOrigin(player, InteractionHand.MAIN_HAND)
                .subtract(blockOrigin);
        Vec3 end = new Vec3(0.5, 0.5, 0.5);
        Vec3 delta = end.subtract(start);
        float length = (float) delta.length();
        if (length < 0.0001f) {
            return;
        }
        // For example, length 3.4 rounds to 3, giving 24 sections. A beam shorter than 0.5 rounds
        // to 0 and is held at one section.
        int sections = Math.max(1, Math.round(length) * BEAM_STEPS_PER_BLOCK);
        // The samples drawn grow from none to all over the first 10 ticks of use; at 5 ticks half
        // are drawn.
        int progression = Mth.clamp(Mth.floor(sections
                * (Math.min(player.getTicksUsingItem() + partialTick, 10F) / 10F)), 0, sections);
        float now = System.nanoTime() / 30000000L;
        Vec3 center = blockOrigin.add(end);

        VertexConsumer vc = buffer.getBuffer(ThaumcraftClientRenderApi.legacyLinearAdditiveBillboard(BEAM));
        // Sample 0 sits exactly at start, with zero alpha.
        RibbonPoint prev = ribbonPoint(0, sections, length, start, delta, center, now);
        for (int i = 1; i <= progression; i++) {
            RibbonPoint cur = ribbonPoint(i, sections, length, start, delta, center, now);
            // Two ribbons, one offset vertically and one sideways in block space, so the beam
            // keeps some width from any side.
            ribbonQuad(vc, poseStack.last(), prev, cur,
                    new Vec3(0, BEAM_HALF_WIDTH, 0), tile.drainColour());
            ribbonQuad(vc, poseStack.last(), prev, cur,
                    new Vec3(BEAM_HALF_WIDTH, 0, 0), tile.drainColour());
            prev = cur;
        }
    }

    /**
     * One sample along the beam: the chord plus a time-animated sinusoidal
     * wobble, both scaled by the fraction along the beam. The wobble and the
     * alpha follow a triangular weight that peaks mid-beam.
     */
    private static RibbonPoint ribbonPoint(int i, int sections, float length, Vec3 start, Vec3 delta, Vec3 center, float now) {
        float t = i / (float) sections;
        // 0 at both ends, 1 mid-beam; with 24 sections, i = 6 gives 0.5. Since alpha is this
        // weight, the beam fades out at the focus and at the shard.
        float weight = 1.0F - Math.abs(i - sections / 2.0F) / (sections / 2.0F);
        // Scrolls with time; now counts 30 ms units and is wrapped at Short.MAX_VALUE.
        double offset = length * (1 - t) * 8 - now % Short.MAX_VALUE / 5F;
        // The block-centre coordinates mod 16 give each shard its own wobble phase.
        double phaseX = (center.z % 16 + offset) / 4F;
        double phaseY = (center.x % 16 + offset) / 3F;
        double phaseZ = (center.y % 16 + offset) / 2F;
        double x = Mth.sin((float) phaseX) * 0.5f * weight;
        double y = Mth.sin((float) phaseY) * 0.5f * weight;
        double z = Mth.sin((float) phaseZ) * 0.5f * weight;
        return new RibbonPoint(start.add((delta.x + x) * t, (delta.y + y) * t, (delta.z + z) * t),
                length * (1 - t) + now * 0.02F, weight);
    }

    /** One ribbon quad between two samples, offset by {@code side} on either edge. */
    private static void ribbonQuad(VertexConsumer vc, PoseStack.Pose pose, RibbonPoint a, RibbonPoint b, Vec3 side, int rgb) {
        vertex(vc, pose, a.position().subtract(side), a.u(), 1, rgb, a.alpha());
        vertex(vc, pose, a.position().add(side), a.u(), 0, rgb, a.alpha());
        vertex(vc, pose, b.position().add(side), b.u(), 0, rgb, b.alpha());
        vertex(vc, pose, b.position().subtract(side), b.u(), 1, rgb, b.alpha());
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, Vec3 at, float u, float v, int rgb, float alpha) {
        RenderColors.vertex(vc, pose, (float) at.x, (float) at.y, (float) at.z, u, v, OverlayTexture.NO_OVERLAY,
                LightTexture.FULL_BRIGHT, rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF, Math.round(255F * alpha),
                0, 0, 1);
    }

    /** One ribbon sample: position, texture u and alpha. */
    private record RibbonPoint(Vec3 position, float u, float alpha) {
    }

    private static ResourceLocation texture(String path) {
        return ResourceLocation.fromNamespaceAndPath("thaumcraft", "textures/" + path);
    }

    @Override
    public AABB getRenderBoundingBox(TileEtherealShard tile) {
        // Bounds come from the tile rather than the block, since the beam reaches out to the
        // player.
        return tile.getRenderBoundingBox();
    }
}
