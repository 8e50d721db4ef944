/*
 * Spawns the curative vat's client-side particle effects. Each public method draws random numbers
 * from the level's RandomSource, takes its particle count from the add-on's quality scaling,
 * configures a GenericFx through its chained setters and hands it to the particle engine through
 * add. Nothing is stored between calls, and everything happens on the client.
 */
package fr.gardalio.isorropia.client.fx;

import dev.tc4port.thaumcraft.api.client.ThaumcraftClientEffectsApi;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

/**
 * The curative vat's particles, built on {@link GenericFx}: the flux burst
 * of a failed infusion and the celestial aura the vat draws in.
 */
public final class VatFx
{
    /** Frames per animation on the particle sheet. */
    private static final int FRAMES = 8;

    private VatFx() {}

    /** A cloud of purple flux wisps thrown out from the point, darkening as they fade. */
    public static void fluxExplosion(ClientLevel level, double x, double y, double z)
    {
        RandomSource random = level.random;
        // 40 is the base count, which the add-on scales to the client's particle setting; a count
        // of zero leaves the loop empty.
        int count = ThaumcraftClientEffectsApi.qualityScaledParticleCount(40);
        for (int i = 0; i < count; i++)
        {
            // Gaussian speeds spread the cloud round the point, a little more upward than down.
            double xd = random.nextGaussian() * 0.15;
            // Mean vertical speed is +0.05, so most wisps rise, while the 0.15 spread on x and z
            // keeps the cloud wider than it is tall.
            double yd = random.nextGaussian() * 0.1 + 0.05;
            double zd = random.nextGaussian() * 0.15;
            // Each wisp lives 20 to 39 ticks and starts at a scale of 4 to 7; slowDown(0.9) makes
            // the burst lose speed quickly after it is thrown out.
            add(new GenericFx(level, x, y, z, xd, yd, zd)
                    .lifetime(20 + random.nextInt(20))
                    .colours(0.55F, 0.15F, 0.65F, 0.2F, 0.0F, 0.3F)
                    .alphas(0.9F, 0.6F, 0.0F)
                    .scales(4.0F + random.nextFloat() * 3.0F, 2.0F)
                    .frames(GenericFx.WISP_FRAMES, FRAMES, 1)
                    .slowDown(0.9)
                    .gravity(-0.05F)
                    .spin(random.nextFloat(), 4.0F)
                    .translucent());
        }
    }

    /**
     * Pale sparkles of celestial aura around the point. With {@code inward} they
     * start on a shell about two blocks out and reach the point as they die,
     * the aura being absorbed; otherwise they leave the point outward.
     */
    public static void celestialAbsorption(ClientLevel level, double x, double y, double z, boolean inward)
    {
        RandomSource random = level.random;
        int count = ThaumcraftClientEffectsApi.qualityScaledParticleCount(6);
        for (int i = 0; i < count; i++)
        {
            // 20 to 29 ticks; this one value sets both the lifetime and the speed below, so the
            // two must stay in step.
            int life = 20 + random.nextInt(10);
            // A random direction scaled to a shell of radius 1.5 to 2.5.
            double dx = random.nextGaussian();
            double dy = random.nextGaussian();
            double dz = random.nextGaussian();
            // Dividing the Gaussian vector by its length gives a random direction; the 1.0E-3
            // floor only guards against a zero vector. Example: (0, 2, 0) with nextDouble 0.5
            // gives scale 2 / 2 = 1, offset (0, 2, 0).
            double scale = (1.5 + random.nextDouble()) / Math.max(1.0E-3, Math.sqrt(dx * dx + dy * dy + dz * dz));
            dx *= scale;
            dy *= scale;
            dz *= scale;
            // Without friction a constant speed of offset/life covers the offset exactly in the
            // particle's lifetime.
            GenericFx fx = inward
                    ? new GenericFx(level, x + dx, y + dy, z + dz, -dx / life, -dy / life, -dz / life)
                    : new GenericFx(level, x, y, z, dx / life, dy / life, dz / life);
            // slowDown(1.0) keeps the speed unchanged each tick, which the offset divided by life
            // arithmetic relies on.
            add(fx.lifetime(life)
                    .colours(0.6F, 0.8F, 1.0F, 1.0F, 1.0F, 0.85F)
                    .alphas(0.0F, 1.0F, 0.8F, 0.0F)
                    .scales(1.5F, 2.5F, 0.5F)
                    .frames(GenericFx.SPARKLE_FRAMES, FRAMES, 1)
                    .slowDown(1.0));
        }
    }

    private static void add(GenericFx fx)
    {
        // Every particle goes to the client's own particle engine.
        Minecraft.getInstance().particleEngine.add(fx);
    }
}
