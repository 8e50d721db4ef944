/*
 * Keeps a dynamo's animation as three values (rise, spin rotation and tumble), each paired with
 * its value from the previous tick. A caller advances it once per tick with tick(active) and reads
 * the values blended at a partial tick while drawing.
 */
package fr.gardalio.isorropia.common.tiles;

import net.minecraft.util.Mth;

/**
 * The rise, spin and tumble animation shared by the dynamo models. While active it rises first,
 * then tumbles; when inactive the tumble winds down before the rise sinks back.
 */
public final class DynamoMotion {

    private static final float RISE_STEP = 0.02F;
    public static final float FULL_RISE = 0.3F;
    private static final float SPIN = 2.0F;
    private static final float WIND_DOWN = 8.0F;

    private float rise;
    private float rotation;
    private float tumble;
    private float lastRise;
    private float lastRotation;
    private float lastTumble;

    public void tick(boolean active) {
        lastRise = rise;
        lastRotation = rotation;
        lastTumble = tumble;
        if (active) {
            // Rise climbs 0.02 per tick and is clamped, so it reaches 0.3 after about 15 ticks;
            // tumble only advances once fully risen, while rotation turns 2 degrees every active
            // tick.
            if (rise < FULL_RISE) rise = Math.min(FULL_RISE, rise + RISE_STEP);
            else {
                tumble += SPIN;
                if (tumble >= 360) {
                    // The current and last angles drop by 360 together, so a blend from 358 to 360
                    // becomes -2 to 0 instead of sweeping back from 358 to 0.
                    tumble -= 360;
                    lastTumble -= 360;
                }
            }
            rotation += SPIN;
            if (rotation >= 360) {
                rotation -= 360;
                lastRotation -= 360;
            }
        } else if (tumble > 0) {
            tumble = Math.max(0, tumble - WIND_DOWN);
        } else if (rise > 0) {
            rise = Math.max(0, rise - RISE_STEP);
        }
    }

    public float rise(float partial) {
        return Mth.lerp(partial, lastRise, rise);
    }

    public float rotation(float partial) {
        return Mth.lerp(partial, lastRotation, rotation);
    }

    public float tumble(float partial) {
        return Mth.lerp(partial, lastTumble, tumble);
    }

    public boolean risen() {
        return rise >= FULL_RISE;
    }
}
