package fr.gardalio.isorropia.client.renderer.tiles;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.tc4port.thaumcraft.api.client.ThaumcraftClientRenderApi;

import fr.gardalio.isorropia.client.model.RenderColors;
import fr.gardalio.isorropia.common.blocks.BlocksIS;
import fr.gardalio.isorropia.common.tiles.TilePortal;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Renders the swirling vortex inside each {@link TilePortal}.
 *
 * <p>The vortex colour encodes the destination dimension: red for the Nether,
 * cyan for the Overworld, dark grey for the End, and olive grey otherwise or
 * when no destination is set. Textured quads ({@code vortex.png}, 16 frames)
 * animate on a wall-clock timer rather than a tick counter. The quad faces the
 * camera unless neighbouring portal blocks lie along exactly one horizontal
 * axis, in which case it is aligned with that axis.
 */
public class RenderPortal implements BlockEntityRenderer<TilePortal>
{
	private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath( "isorropia", "textures/misc/vortex.png" );

	private static final int FRAMES = 16;
	private static final float OPEN_TICKS = 30.f;
	private static final float NARROW_TICKS = 5.f;
	private static final float HALF_CELL = 0.5f;

	public RenderPortal(BlockEntityRendererProvider.Context context) {}

	@Override
	public void render(TilePortal portal, float partialTick, PoseStack stack, MultiBufferSource source, int lightPacked, int overlayPacked)
	{
		var minecraft = Minecraft.getInstance();
		Level level = portal.getLevel();

		if (minecraft.player == null || level == null) return;

		// Open progress is capped at 30 ticks, so the vortex stops growing once openCount reaches
		// 30. partialTick smooths growth between ticks.
		float tick = Math.min(OPEN_TICKS, portal.openCount() + partialTick);

		// Nothing is drawn before the portal starts opening, or for a negative count.
		if (tick <= 0.f) return;

		// Width reaches its full half-cell after 5 ticks and height after 30. At tick 2.5, width
		// is 0.25 and height is about 0.042.
		float width = Math.min(NARROW_TICKS, tick) / NARROW_TICKS * HALF_CELL;
		float height = tick / OPEN_TICKS * HALF_CELL;
		int color = colourFor(portal.destination());
		// Each frame lasts 50 ms, so the 16 frames cycle every 0.8 s of wall time, independent of
		// tick rate or pause.
		int frame = (int) ((System.nanoTime() / 50_000_000L) % FRAMES);
		// Picks one 1/16 strip of the sheet; for example, frame 3 spans 0.1875 to 0.25.
		float u0 = frame / (float) FRAMES;
		float u1 = (frame + 1.f) / (float) FRAMES;

		BlockPos pos = portal.getBlockPos();
		// Flags are 1 when a portal block lies on either side along that axis.
		int x = isPortal(level, pos.west()) || isPortal(level, pos.east()) ? 1 : 0;
		int z = isPortal(level, pos.north()) || isPortal(level, pos.south()) ? 1 : 0;

		stack.pushPose();
		// Rotations below pivot around the block centre rather than its corner.
		stack.translate(HALF_CELL, HALF_CELL, HALF_CELL);

		VertexConsumer buffer = source.getBuffer(ThaumcraftClientRenderApi.legacyLinearTranslucentBillboard(TEXTURE));

		// No neighbours, or neighbours on both axes, give a camera-facing billboard. Neighbours
		// only north/south turn the XY-plane quad onto the Z axis. Neighbours only east/west keep
		// it on the X axis.
		if (x == z) stack.mulPose(minecraft.getEntityRenderDispatcher().cameraOrientation());
		else if (z != 0) stack.mulPose(Axis.YP.rotationDegrees(90.f));

		quad(buffer, stack.last(), width, height, color, u0, u1);
		stack.popPose();
	}

	private static boolean isPortal(Level level, BlockPos pos)
	{
		return level.getBlockState(pos).is(BlocksIS.PORTAL.get());
	}

	private static int colourFor(@Nullable ResourceKey<Level> destination)
	{
		// An unset destination and an unknown dimension share the same olive grey.
		if (destination == null) return 0x80801A;
		if (destination.equals(Level.NETHER)) return 0xFF1A1A;
		if (destination.equals(Level.OVERWORLD)) return 0x1ACCCC;
		if (destination.equals(Level.END)) return 0x404040;

		return 0x80801A;
	}

	private static void quad(VertexConsumer consumer, PoseStack.Pose pose, float width, float height, int colour, float u0, float u1)
	{
		final int r = colour >> 16 & 0xFF;
		final int g = colour >> 8 & 0xFF;
		final int b = colour & 0xFF;

		// The frame bounds go into the u coordinate, so the animation strips run along the
		// texture's u axis.
		vertex(consumer, pose, -width, -height, r, g, b, u0, 1.f);
		vertex(consumer, pose, -width,  height, r, g, b, u1, 1.f);
		vertex(consumer, pose,  width,  height, r, g, b, u1, 0.f);
		vertex(consumer, pose,  width, -height, r, g, b, u0, 0.f);
	}

	private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, int r, int g, int b, float u, float v)
	{
		// Full-bright packed light, so the vortex ignores world lighting. Alpha is
		// always opaque.
		RenderColors.vertex(consumer, pose, x, y, 0.f, u, v, OverlayTexture.NO_OVERLAY, LightTexture.FULL_BRIGHT, r, g, b, 255, 0.f, 0.f, 1.f);
	}
}
