package fr.gardalio.isorropia.client.renderer.tiles;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import fr.gardalio.isorropia.client.model.ObjMesh;
import fr.gardalio.isorropia.common.blocks.BlockTransductionAmplifier;
import fr.gardalio.isorropia.common.tiles.TileTransductionAmplifier;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Renders the {@link TileTransductionAmplifier} tile in 3D.
 *
 * <p>Draws the "lock" core and four "piston" arms arranged around it. The
 * pistons extend in proportion to the tile's count. Each part gets a
 * translucent overlay tinted by the tile's status (orange, red, or green)
 * whose brightness pulses over time. The whole model is oriented to face the
 * direction stored in the block state.
 */
public class RenderTransductionAmplifier implements BlockEntityRenderer<TileTransductionAmplifier>
{
	/** The stabilizer model path. */
	private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath( "thaumcraft", "textures/models/node_stabilizer.obj" );

	/** The node-converter body UV texture path. */
	private static final ResourceLocation CONVERTER = ResourceLocation.fromNamespaceAndPath( "thaumcraft", "textures/models/node_converter.png" );

	/** The node-converter overlay UV texture path. */
	private static final ResourceLocation CONVERTER_OVERLAY = ResourceLocation.fromNamespaceAndPath( "thaumcraft", "textures/models/node_converter_over.png" );

	/**
	 * The cached {@link ObjMesh} instance for this stabilizer model.
	 *
	 * <p>Resolved once at construction via {@link ObjMesh#get(ResourceLocation)}
	 * and reused for every {@link #render} invocation.
	 */
	private final ObjMesh mesh;

	public RenderTransductionAmplifier(BlockEntityRendererProvider.Context context)
	{
		this.mesh = ObjMesh.get( MODEL );
	}

	@Override
	public void render(TileTransductionAmplifier amplifier, float partialTick, PoseStack stack, MultiBufferSource source, int lightPacked, int overlayPacked)
	{
		// Falls back to UP when the state is null. UP gets no extra rotation in orient.
		Direction direction = amplifier.getBlockState() != null ? amplifier.getBlockState().getValue( BlockTransductionAmplifier.FACING ) : Direction.UP;
		int status = amplifier.status();
		// Count is clamped to 0–50, so scale is at most 50/137 ≈ 0.365 blocks of piston travel.
		// Extension is at most about 0.91.
		int count = Math.min( 50, Math.max( 0, amplifier.count() ) );
		float scale = count / 137.f;
		float extension = scale * 2.5f;
		// Only the RGB bytes are used. The alpha byte is ignored.
		int colour = switch ( status )
		{
			case 1 -> 0xFFFF991A;
			case 2 -> 0xFFFF004D;
			default -> 0xFF80FF80;
		};
		float r = ( colour >> 16 & 0xFF ) / 255.f;
		float g = ( colour >> 8 & 0xFF ) / 255.f;
		float b = ( colour & 0xFF ) / 255.f;
		float ticks = amplifier.animationTicks() + partialTick;

		stack.pushPose();

		// Order matters because each transform acts in the frame left by the previous one. First
		// move to top centre, then tip the model 90° about X, then turn it toward the facing.
		stack.translate( .5f, 1.f, .5f );
		stack.mulPose( Axis.XP.rotationDegrees( 90.f ) );
		orient( direction, stack );

		mesh.render( "lock", stack, source.getBuffer( RenderType.entityCutoutNoCull( CONVERTER ) ), lightPacked, overlayPacked, 1.f, 1.f, 1.f, 1.f );
		// The overlay is redrawn over the same mesh in a translucent pass. Its light comes from
		// pulseLight rather than the world.
		mesh.render( "lock", stack, source.getBuffer( RenderType.entityTranslucent( CONVERTER_OVERLAY ) ), pulseLight( extension, Mth.sin( ticks / 3.f ) * .1f + .9f ), overlayPacked, r, g, b, 1.f );

		// Four pistons spaced 90° apart about Z. Each is turned 45° about Y, then pushed out along
		// its local z by scale.
		for ( int index = 0; index < 4; ++index )
		{
			stack.pushPose();
			stack.mulPose( Axis.ZP.rotationDegrees( 90.f * index ) );
			stack.mulPose( Axis.YP.rotationDegrees( 45.f ) );
			stack.translate( 0.f, 0.f, scale );

			mesh.render( "piston", stack, source.getBuffer( RenderType.entityCutoutNoCull( CONVERTER ) ), lightPacked, overlayPacked, 1.f, 1.f, 1.f, 1.f );
			// A 5-tick phase offset per index keeps the pistons from pulsing in unison.
			mesh.render( "piston", stack, source.getBuffer( RenderType.entityTranslucent( CONVERTER_OVERLAY ) ), pulseLight( extension, Mth.sin( ( ticks + index * 5.f ) / 3.f ) * .1f + .9f ), overlayPacked, r, g, b, 1.f );
			stack.popPose();
		}
		stack.popPose();
	}

	private static int pulseLight(float amount, float alpha)
	{
		// Light is 50 plus 170 × amount × alpha, clamped to 0–240. At count 50 and alpha 1 it is
		// about 205; at count 0 it is 50. The same value is packed into both the block and sky
		// halves.
		int value = Mth.clamp( (int) ( 50.f + 170.f * amount * alpha ), 0, 240 );
		return value << 16 | value;
	}

	private static void orient(Direction direction, PoseStack stack)
	{
		switch ( direction )
		{
			case DOWN -> stack.mulPose( Axis.XP.rotationDegrees( 180.f ) );
			case NORTH -> stack.mulPose( Axis.XP.rotationDegrees( -90.f ) );
			case SOUTH -> stack.mulPose( Axis.XP.rotationDegrees( 90.f ) );
			case WEST -> stack.mulPose( Axis.ZP.rotationDegrees( 90.f ) );
			case EAST -> stack.mulPose( Axis.ZP.rotationDegrees( -90.f ) );

			// UP needs no rotation beyond the base 90° about X.
			default -> {}
		}
	}
}
