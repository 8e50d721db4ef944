/*
 * Draws a recombinator block entity in two stages: the baked model parts always, then, only for an
 * activated tile, a floating ring sprite and a downward beam. The constructor pulls the body and
 * pearl parts from the baked model layer once, and those parts are shared across every draw. The
 * pearl's vertical offset is rewritten on each frame. The ring and beam are built as hand-made
 * quads with full-bright light and shared vertex helpers. The beam is assembled from consecutive
 * RibbonPoint pairs.
 */
package fr.gardalio.isorropia.client.renderer.tiles;

import com.leclowndu93150.thaumaturge.content.aura.node.BlockEntityNode;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.tc4port.thaumcraft.api.client.ThaumcraftClientRenderApi;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.client.model.RecombinatorModel;
import fr.gardalio.isorropia.client.model.RenderColors;
import fr.gardalio.isorropia.common.tiles.TileRecombinator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the {@link TileRecombinator} tile in full 3D.
 *
 * <p>Renders the body and pearl parts of {@link RecombinatorModel} with the
 * pearl bobbing, driven by the tile entity's animation tick plus the partial
 * tick. When the block is activated, a lightning-ring sprite is drawn above
 * the block, and a beam reaches down into the node below while that node is
 * not energized.
 */
public class RenderRecombinator implements BlockEntityRenderer<TileRecombinator>
{
	private static final ResourceLocation MODEL = Isorropia.id( "textures/models/recombinator.png" );
	private static final ResourceLocation RING = ResourceLocation.fromNamespaceAndPath( "thaumcraft", "textures/item/lightningringv.png" );
	private static final ResourceLocation BEAM = ResourceLocation.fromNamespaceAndPath( "thaumcraft", "textures/misc/wispy.png" );

	/**
	 * The ring texture holds this many frames side by side; the frame index picks a slice of 1/16
	 * of the texture.
	 */
	private static final int RING_FRAMES = 16;
	private static final float RING_HALF_SIZE = 0.75f;
	private static final float BEAM_HALF_WIDTH = 0.06f;
	/**
	 * Number of segments the beam is split into between its start and end points.
	 */
	private static final int BEAM_STEPS = 6;
	private final ModelPart body;
	private final ModelPart pearl;

	public RenderRecombinator(BlockEntityRendererProvider.Context context)
	{
		var root = context.bakeLayer( RecombinatorModel.LAYER );
		this.body = root.getChild( "body" );
		this.pearl = root.getChild( "pearl" );
	}

	@Override
	public void render(TileRecombinator recombinator, float partialTick, PoseStack stack, MultiBufferSource source, int lightPacked, int overlayPacked)
	{
		// Sine of ticks/8 has a period of 16π (about 50) ticks and an amplitude of 2 model units;
		// at 0 ticks bob is 0. The same value also lifts the ring.
		float bob = Mth.sin( ( recombinator.animationTicks() + partialTick ) / 8.f ) * 2.f;

		stack.pushPose();

		stack.translate( .5f, 0.f, .5f );
		VertexConsumer consumer = source.getBuffer( RenderType.entityCutoutNoCull( MODEL ) );

		body.render( stack, consumer, lightPacked, overlayPacked );
		// Set on every frame because the part is shared; 8 is the rest height, so the pearl swings
		// between 6 and 10.
		pearl.y = 8.f + bob;
		pearl.render( stack, consumer, lightPacked, overlayPacked );
		// Popped before the early return so the ring and beam start from the untranslated pose and
		// apply their own centring.
		stack.popPose();
		if ( !recombinator.isActivated() ) return;

		renderRing( stack, source, bob );
		renderBeam( recombinator, stack, source );
	}

	private static void renderRing(PoseStack stack, MultiBufferSource source, float bob)
	{
		// Wall-clock frames: 40 ms each, so the 16 frames loop every 640 ms regardless of game
		// ticks.
		int frame = (int) ((System.nanoTime() / 40_000_000L) % RING_FRAMES);
		float v0 = frame / (float) RING_FRAMES;
		float v1 = (frame + 1) / (float) RING_FRAMES;
		VertexConsumer consumer = source.getBuffer( RenderType.entityTranslucent( RING ) );

		stack.pushPose();
		// Centred 1.5 blocks up and moved by a tenth of the bob, so it rises and falls by up to
		// 0.2 blocks.
		stack.translate( .5f, 1.5f + .1f * bob, .5f );
		stack.mulPose( Minecraft.getInstance().getEntityRenderDispatcher().cameraOrientation() );

		PoseStack.Pose pose = stack.last();

		// The frame fraction goes into the first texture coordinate and the full 0–1 range into
		// the second, walking the corners in order.
		vertex( consumer, pose, RING_HALF_SIZE,  RING_HALF_SIZE, v1, 0.f );
		vertex( consumer, pose, -RING_HALF_SIZE, RING_HALF_SIZE, v0, 0.f );
		vertex( consumer, pose, -RING_HALF_SIZE, -RING_HALF_SIZE, v0, 1.f );
		vertex( consumer, pose, RING_HALF_SIZE,  -RING_HALF_SIZE, v1, 1.f );

		stack.popPose();
	}

	private static void renderBeam(TileRecombinator recombinator, PoseStack stack, MultiBufferSource source)
	{
		Level level = recombinator.getLevel();
		if ( level == null ) return;
		// The beam is drawn only over a node block entity that is not energized.
		if ( !( level.getBlockEntity( recombinator.getBlockPos().below() ) instanceof BlockEntityNode node ) ) return;
		if ( node.isEnergized() ) return;

		// From just above this block's base to half a block down, into the node below.
		Vec3 start = new Vec3( .5, .2, .5 );
		Vec3 end = new Vec3( .5, -.5, .5 );
		// Whole 30 ms units; multiplied by .02 below to scroll the texture along the beam.
		float time = System.nanoTime() / 30_000_000L;
		VertexConsumer consumer = source.getBuffer( ThaumcraftClientRenderApi.legacyLinearAdditiveBillboard( BEAM ) );

		var previous = new RibbonPoint( start, time * .02f, 0.f );

		for (int index = 1; index <= BEAM_STEPS; ++index)
		{
			// For example, index 3 gives scale .5 and y = .2 − .7 × .5 = −.15, with u = 1 + time ×
			// .02.
			float scale = index / ( (float) BEAM_STEPS );
			Vec3 position = start.add( end.subtract( start ).scale( scale ) );
			// Only the start point has alpha 0, so the first segment fades in from the top.
			var current = new RibbonPoint( position, scale * 2.f + time * .02f, 1.f );

			// Two perpendicular strips, offset along z and then x, form a cross that stays visible
			// from any horizontal side.
			ribbonQuad( consumer, stack.last(), previous, current, new Vec3( 0.f, 0.f, BEAM_HALF_WIDTH ), 0xFFFFFF );
			ribbonQuad( consumer, stack.last(), previous, current, new Vec3( BEAM_HALF_WIDTH, 0.f, 0.f ), 0xFFFFFF );

			// Each segment reuses the previous end point, so the strips join without gaps.
			previous = current;
		}
	}

	private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float u, float v)
	{
		RenderColors.vertex( consumer, pose, x, y, 0.f, u, v, OverlayTexture.NO_OVERLAY, LightTexture.FULL_BRIGHT, 255, 255, 255, 255, 0.f, 0.f, 1.f );
	}

	private static void ribbonQuad(VertexConsumer consumer, PoseStack.Pose pose, RibbonPoint previous, RibbonPoint current, Vec3 axis, int rgb)
	{
		vertex( consumer, pose, previous.position().subtract( axis ), previous.u(), 1.f, rgb, previous.alpha() );
		vertex( consumer, pose, previous.position().add( axis ), previous.u(), 0.f, rgb, previous.alpha() );
		vertex( consumer, pose, current.position().add( axis ), current.u(), 0.f, rgb, current.alpha() );
		vertex( consumer, pose, current.position().subtract( axis ), current.u(), 1.f, rgb, current.alpha() );
	}

	private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 position, float u, float v, int rgb, float alpha)
	{
		// Alpha is scaled to 0–255 and clamped; 1.0 becomes 255 and 0 becomes 0.
		RenderColors.vertex( consumer, pose, (float) position.x, (float) position.y, (float) position.z, u, v, OverlayTexture.NO_OVERLAY, LightTexture.FULL_BRIGHT, rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF, Mth.clamp( Math.round( alpha * 255.f ), 0, 255 ), 0.f, 0.f, 1.f );
	}

	private record RibbonPoint(Vec3 position, float u, float alpha)
	{
	}
}
