/*
 * Each frame, after the level is drawn, this checks whether the local player is in first person
 * and wearing goggles with the air or ordo lens in either slot. Before anything is drawn, the ordo
 * target is published to LensClientState: the crosshair entity, or null. With air fitted, every
 * other living entity near the player gets camera-facing additive billboards. Eldritch-tagged and
 * undead entities get a spinning vortex, and all others get pulsing ripple rings. With ordo fitted
 * and an entity under the crosshair, a see-through name label is drawn above it; both passes share
 * one world-render scope and one buffer source.
 */
package fr.gardalio.isorropia.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.tc4port.thaumcraft.api.ThaumcraftTags;
import dev.tc4port.thaumcraft.api.aspect.AspectQueryApi;
import dev.tc4port.thaumcraft.api.client.ThaumcraftClientRenderApi;
import dev.tc4port.thaumcraft.api.client.ThaumcraftClientRenderApiCommon;
import dev.tc4port.thaumcraft.api.client.WorldRenderTransforms;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.client.LensClientState;
import fr.gardalio.isorropia.client.model.RenderColors;
import fr.gardalio.isorropia.common.lenses.Lens;
import fr.gardalio.isorropia.common.lenses.LensManager;
import fr.gardalio.isorropia.common.lenses.Lenses;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Renders the lens overlays drawn directly in the world — ripples and vortexes around living
 * entities (air), a nameplate over the targeted entity (ordo) — through the buffer source.
 */
@EventBusSubscriber(modid = "isorropia", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class LensWorldFx {

	/**
	 * Half-size of the entity search box, and the Chebyshev distance at which an overlay's alpha
	 * fades to zero.
	 */
	private static final double RANGE = 24.0;
	/**
	 * Upper bound on ripple rings per entity; it is compared against a fractional count, so it
	 * need not be an integer.
	 */
	private static final double MAX_RIPPLES = 4.0;
	/**
	 * Ripple phases run from 0 to 16 steps; dividing by 12 gives a radius between 0 and about 1.33
	 * times the entity size.
	 */
	private static final float RIPPLE_DIVISOR = 12.0F;
	private static final float RIPPLE_STEPS = 16.0F;
	/**
	 * Multiplied by LensClientState.nameSize() to get the label's world scale.
	 */
	private static final float NAME_SCALE = 0.03F;
	/** {@code (15 << 20) | (15 << 4)} — fully lit. */
	private static final int FULL_BRIGHT = 0x00F000F0;
	private static final ResourceLocation RIPPLE = Isorropia.id("textures/fx/ripple.png");
	private static final ResourceLocation VORTEX = Isorropia.id("textures/fx/vortex.png");
	private static final ResourceLocation ELDRITCH_VORTEX = ResourceLocation.fromNamespaceAndPath("thaumcraft",
		"textures/misc/vortex.png");

	private LensWorldFx() {
	}

	@SubscribeEvent
	public static void onRenderLevelStage(final RenderLevelStageEvent event) {
		// The event fires once per render stage; drawing only at AFTER_LEVEL keeps the overlays
		// from being drawn several times a frame.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
			return;
		}

		final Minecraft mc = Minecraft.getInstance();
		final LocalPlayer player = mc.player;
		if (player == null || mc.level == null) {
			return;
		}

		final ItemStack helmet = player.getItemBySlot(EquipmentSlot.HEAD);
		// Third-person cameras count as not wearing, so both lenses switch off there.
		final boolean wearing = mc.options.getCameraType().isFirstPerson() && LensManager.isGoggles(helmet);
		final Entity scholarTarget = wearing && fitted(helmet, Lenses.ORDO) ? mc.crosshairPickEntity : null;

		// Publish this frame's ordo lens target (or null) to the client lens state.
		LensClientState.scholarTarget(scholarTarget);

		final boolean wantRipples = wearing && fitted(helmet, Lenses.AIR);
		// The early return comes after publishing, so the client state is cleared to null on
		// frames where nothing is drawn.
		if (!wantRipples && scholarTarget == null) {
			return;
		}

		final Vec3 cam = event.getCamera().getPosition();
		// Used to interpolate entity positions between ticks so the overlays move smoothly.
		final float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
		// Starts from identity; every draw translates by position minus camera, so coordinates are
		// camera-relative.
		final PoseStack poseStack = new PoseStack();
		final MultiBufferSource.BufferSource bufferSource = mc.renderBuffers().bufferSource();
		// The try-with-resources closes the scope even if a draw throws.
		try (ThaumcraftClientRenderApiCommon.WorldRenderScope scope = ThaumcraftClientRenderApi.beginAfterLevelWorldRender(
			WorldRenderTransforms.modelViewMatrix(),
			event.getProjectionMatrix(),
			false
		)) {
			if (wantRipples) {
				ripples(poseStack, bufferSource, player, cam, partialTick);
				// Flushes the ripple quads while the scope's matrices are still active, before the
				// label pass queues text.
				bufferSource.endBatch();
			}

			if (scholarTarget != null) {
				name(poseStack, bufferSource, mc, scholarTarget, cam, partialTick);
				bufferSource.endBatch();
			}
		}
	}

	/**
	 * True when either the left or the right slot holds the given lens; lenses are compared by
	 * identity.
	 */
	private static boolean fitted(final ItemStack goggles, final Lens lens) {
		return Lens.read(goggles, Lens.Slot.LEFT) == lens || Lens.read(goggles, Lens.Slot.RIGHT) == lens;
	}

	// ---- echo ripples / vortexes -------------------------------------------------------------------

	private static void ripples(
		final PoseStack poseStack,
		final MultiBufferSource.BufferSource bufferSource,
		final LocalPlayer player,
		final Vec3 cam,
		final float partialTick
	) {
		final AABB area = player.getBoundingBox().inflate(RANGE);
		for (final LivingEntity entity : player.level().getEntitiesOfClass(LivingEntity.class, area, e -> e != player)) {
			// Chebyshev distance: for dx=6, dy=2, dz=-12 it is 12, so alpha is 1 - 12/24 = 0.5.
			final double distance = Math.max(
				Math.abs(entity.getX() - player.getX()),
				Math.max(Math.abs(entity.getY() - player.getY()), Math.abs(entity.getZ() - player.getZ()))
			);
			final float alpha = (float) (1.0 - Math.min(distance, RANGE) / RANGE);
			// The box is the player's bounding box inflated by 24, so an entity can sit at
			// distance 24 or more and get alpha 0; those are skipped.
			if (alpha <= 0.0F) {
				continue;
			}

			// The smaller bounding-box dimension sets the overlay size, so tall thin or wide flat
			// mobs don't get oversized rings.
			final float size = Math.min(entity.getBbHeight(), entity.getBbWidth());
			final double ex = Mth.lerp(partialTick, entity.xOld, entity.getX());
			final double ey = Mth.lerp(partialTick, entity.yOld, entity.getY());
			final double ez = Mth.lerp(partialTick, entity.zOld, entity.getZ());
			// Overlays are centred at mid-height rather than at the entity's feet.
			final double centerY = ey + entity.getBbHeight() / 2.0;

			if (entity != null && entity.getType().is(ThaumcraftTags.ELDRITCH_ENTITIES)) {
				// Eldritch entities get a smaller vortex that spins one way at 1 degree per tick,
				// and an outer layer that counter-spins at twice the rate.
				vortex(poseStack, bufferSource, cam, ex, centerY, ez, size * 0.8F, alpha,
					ELDRITCH_VORTEX, entity.tickCount % 360, -(entity.tickCount % 360) * 2);
			} else if (entity.getType().is(EntityTypeTags.UNDEAD)) {
				// Undead get a larger vortex with the spin directions swapped.
				vortex(poseStack, bufferSource, cam, ex, centerY, ez, size * 1.3F, alpha,
					VORTEX, -(entity.tickCount % 360), (entity.tickCount % 360) * 2);
			} else {
				// Euclidean distance sets the ring count, so nearer entities get more rings. At 16
				// blocks, 48/16 = 3, plus 1 is 4, which the cap keeps at 4. The 0.0001 floor
				// avoids dividing by zero.
				double radiusCount = RANGE * 2.0 / Math.max(player.position().distanceTo(entity.position()), 0.0001);
				radiusCount = Math.min(radiusCount + 1.0, MAX_RIPPLES);
				// Phase advances one step per tick and wraps every 16 ticks, which animates the
				// rings outward.
				final float ripplePhase = entity.tickCount % (int) RIPPLE_STEPS;
				ripple(poseStack, bufferSource, cam, ex, centerY, ez, size, alpha, radiusCount, ripplePhase);
			}
		}
	}

	private static void vortex(
		final PoseStack poseStack,
		final MultiBufferSource.BufferSource bufferSource,
		final Vec3 cam,
		final double x,
		final double y,
		final double z,
		final float size,
		final float alpha,
		final ResourceLocation texture,
		final float rot1,
		final float rot2
	) {
		final VertexConsumer buf = bufferSource.getBuffer(ThaumcraftClientRenderApi.legacyLinearAdditiveBillboard(texture));

		poseStack.pushPose();
		poseStack.translate(x - cam.x, y - cam.y, z - cam.z);
		// Rotates the quad to face the camera, so the Z rotations below spin it in screen space.
		poseStack.mulPose(Minecraft.getInstance().getEntityRenderDispatcher().cameraOrientation());
		poseStack.mulPose(Axis.ZP.rotationDegrees(rot1));
		quad(buf, poseStack.last(), size, alpha);
		// The second rotation compounds with the first, and the outer quad is twice the size.
		poseStack.mulPose(Axis.ZP.rotationDegrees(rot2));
		quad(buf, poseStack.last(), size * 2.0F, alpha);
		poseStack.popPose();
	}

	private static void ripple(
		final PoseStack poseStack,
		final MultiBufferSource.BufferSource bufferSource,
		final Vec3 cam,
		final double x,
		final double y,
		final double z,
		final float size,
		final float alpha,
		final double radiusCount,
		final float phase
	) {
		final VertexConsumer buf = bufferSource.getBuffer(ThaumcraftClientRenderApi.legacyLinearAdditiveBillboard(RIPPLE));

		poseStack.pushPose();
		poseStack.translate(x - cam.x, y - cam.y, z - cam.z);
		poseStack.mulPose(Minecraft.getInstance().getEntityRenderDispatcher().cameraOrientation());
		// The loop runs ceil(radiusCount) times; a count of 2.15 gives 3 rings.
		for (int i = 0; i < radiusCount; i++) {
			// Rings are spaced evenly over the 16-step cycle. With radiusCount 3, phase 5 and i=1:
			// 16/4 = 4, plus 5 is 9, mod 16 is 9, and 9/12 gives 0.75 times size.
			final float radius = (float) ((i * RIPPLE_STEPS / (radiusCount + 1.0) + phase) % RIPPLE_STEPS / RIPPLE_DIVISOR) * size;
			quad(buf, poseStack.last(), radius, alpha);
		}
		poseStack.popPose();
	}

	/**
	 * A camera-facing white quad; alpha carries the fade.
	 */
	private static void quad(final VertexConsumer buf, final PoseStack.Pose pose, final float s, final float alpha) {
		// Clamping before scaling keeps the byte alpha within 0..255.
		final int alphaInt = Math.round(Mth.clamp(alpha, 0.0F, 1.0F) * 255.0F);
		// The corners are at ±s, so s is the half-width; v runs from 1 at the bottom to 0 at the
		// top so the texture is upright.
		vertex(buf, pose, -s, -s, 0.0F, 1.0F, alphaInt);
		vertex(buf, pose, s, -s, 1.0F, 1.0F, alphaInt);
		vertex(buf, pose, s, s, 1.0F, 0.0F, alphaInt);
		vertex(buf, pose, -s, s, 0.0F, 0.0F, alphaInt);
	}

	private static void vertex(
		final VertexConsumer buf,
		final PoseStack.Pose pose,
		final float x,
		final float y,
		final float u,
		final float v,
		final int alpha
	) {
		// White vertex colour leaves the texture's own colour intact, and full-bright lighting
		// ignores the world light level; the normal faces +Z.
		RenderColors.vertex(buf, pose, x, y, 0.0F, u, v, OverlayTexture.NO_OVERLAY, FULL_BRIGHT, 0xFF, 0xFF, 0xFF, alpha, 0.0F, 0.0F, 1.0F);
	}

	// ---- ID nameplate ------------------------------------------------------------------------------

	private static void name(
		final PoseStack poseStack,
		final MultiBufferSource.BufferSource bufferSource,
		final Minecraft mc,
		final Entity entity,
		final Vec3 cam,
		final float partialTick
	) {
		final float nameSize = LensClientState.nameSize();
		// A non-positive size hides the label; the caller still flushes the buffer afterwards.
		if (nameSize <= 0.0F) {
			return;
		}

		final double ex = Mth.lerp(partialTick, entity.xOld, entity.getX());
		final double ey = Mth.lerp(partialTick, entity.yOld, entity.getY());
		final double ez = Mth.lerp(partialTick, entity.zOld, entity.getZ());

		// Sit higher when the entity has aspects.
		final boolean hasAspects = !AspectQueryApi.entity(entity).amounts().isEmpty();
		// The label sits 1.1 above the entity's top when it has aspects, and 0.6 otherwise.
		final double labelY = ey + entity.getBbHeight() + (hasAspects ? 1.1 : 0.6);

		// Dropped items show the stack's display name instead of the generic item entity name.
		final String text = entity instanceof ItemEntity item
			? item.getItem().getHoverName().getString()
			: entity.getName().getString();

		// Angle the label toward the camera on the horizontal axis.
		final float angle = (float) (Math.atan2(cam.x - ex, cam.z - ez) * 180.0 / Math.PI);

		final Font font = mc.font;
		poseStack.pushPose();
		poseStack.translate(ex - cam.x, labelY - cam.y, ez - cam.z);
		poseStack.mulPose(Axis.YP.rotationDegrees(angle + 180.0F));
		// Font glyphs are drawn with y pointing down, so a 180° roll turns the text upright after
		// the yaw turn.
		poseStack.mulPose(Axis.ZP.rotationDegrees(180.0F));
		final float s = NAME_SCALE * nameSize;
		poseStack.scale(s, s, s);
		// Half the text width centres the label, shifted by 1 unit.
		final float x = 1.0F - font.width(text) / 2.0F;
		// SEE_THROUGH keeps the label visible through blocks; background colour 0 draws no backing
		// box.
		font.drawInBatch(
			text,
			x,
			1.0F,
			0xFFFFFF,
			false,
			poseStack.last().pose(),
			bufferSource,
			Font.DisplayMode.SEE_THROUGH,
			0,
			FULL_BRIGHT
		);
		poseStack.popPose();
	}

}
