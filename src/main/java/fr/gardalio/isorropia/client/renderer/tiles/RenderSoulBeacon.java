package fr.gardalio.isorropia.client.renderer.tiles;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.gardalio.isorropia.common.tiles.TileSoulBeacon;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.phys.AABB;

/**
 * Renders the {@link TileSoulBeacon} tile using Vanilla's beacon beam.
 *
 * <p>Sky-exposure is required; the beam is not rendered when the block above
 * cannot see the sky. The beam colour is always white and its height is
 * 256 blocks scaled by the beacon's current beam scale.
 */
public class RenderSoulBeacon implements BlockEntityRenderer<TileSoulBeacon>
{
	/** The colour of the beacon beam in ARGB. */
	private static final int COLOUR = 0xffff_ffff;

	/** The radius of the inner beacon beam. */
	private static final float RADIUS = .2f;

	/** The outer radius of the glow around the beam. */
	private static final float GLOW_RADIUS = .25f;

	/** The full beam height in blocks. */
	private static final float BEAM_HEIGHT = 256.f;

	public RenderSoulBeacon(BlockEntityRendererProvider.Context context) {}

	@Override
	public void render(TileSoulBeacon beacon, float partialTick, PoseStack stack, MultiBufferSource source, int lightPacked, int overlayPacked)
	{
		// Sky exposure is tested at the block above the beacon, not the beacon itself.
		if ( !beacon.getLevel().canSeeSky( beacon.getBlockPos().above() ) ) return;

		float scale = beacon.beamScale();

		// A zero or negative scale draws no beam.
		if ( scale <= 0.f ) return;

		// For example, a scale of 0.5 gives a 128-block beam.
		int height = Math.round( BEAM_HEIGHT * scale );

		// Game time drives the beam's scrolling, so it stops while the game is paused.
		BeaconRenderer.renderBeaconBeam( stack, source, BeaconRenderer.BEAM_LOCATION, partialTick, 1.f, beacon.getLevel().getGameTime(), 0, height, COLOUR, RADIUS, GLOW_RADIUS );
	}

	/**
	 * Matches the full beam height so the beam stays visible from far away.
	 */
	public int getViewDistance()
	{
		return (int) BEAM_HEIGHT;
	}

	@Override
	public boolean shouldRenderOffScreen(TileSoulBeacon beacon)
	{
		// Keeps the beam drawn when the beacon block itself is outside the view frustum.
		return true;
	}

	@Override
	public AABB getRenderBoundingBox(TileSoulBeacon beacon)
	{
		// Culling uses the tile's own box, which must enclose the beam for it to stay visible.
		return beacon.getRenderBoundingBox();
	}
}
