package fr.gardalio.isorropia.client.fx;

import dev.tc4port.thaumcraft.api.client.ThaumcraftClientEffectsApi;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A colored wisp mote spawned inside a light's block on the client.
 */
public final class LightFx {

	private static final float SIZE = 0.5F;

	private LightFx() {
	}

	/**
	 * Randomly spawns a mote tinted with the given RGB color; the chance rises with the
	 * quality-scaled particle count.
	 */
	public static void tick(final Level level, final BlockPos pos, final int color) {
		// The chance is 1 in (9 − count), for example 1 in 7 when the count is 2; the bound must
		// stay positive, or nextInt throws.
		if (level instanceof ClientLevel clientLevel && level.random.nextInt(9 - ThaumcraftClientEffectsApi.qualityScaledParticleCount(2)) == 0) {
			// Red is raised by 0.01 and capped at 1.
			final float r = Math.min(1.0F, ((color >> 16) & 0xFF) / 255.0F + 0.01F);
			final float g = ((color >> 8) & 0xFF) / 255.0F;
			final float b = (color & 0xFF) / 255.0F;
			// The 0.55 offset places the mote slightly off the block center.
			final Vec3 at = new Vec3(pos.getX() + 0.55, pos.getY() + 0.5, pos.getZ() + 0.55);
			ThaumcraftClientEffectsApi.spawnWispMote(clientLevel, at, SIZE, r, g, b, false, 0.0F);
		}
	}

}
