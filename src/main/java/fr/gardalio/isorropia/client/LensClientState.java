package fr.gardalio.isorropia.client;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/**
 * Client-side lens state read by render passes.
 */
public final class LensClientState {

    /** Growth of the name size per update. */
    private static final float NAME_GROWTH = 0.031F;

    /**
     * Static, so the whole client holds at most one target at a time.
     */
    @Nullable
    private static Entity scholarTarget;
    private static float nameSize;

    private LensClientState() {
    }

    /** Feed the current target: a new target restarts the name size, a held one lets it grow. */
    public static void scholarTarget(@Nullable Entity target) {
        // Targets are compared by identity. Passing null clears the target and leaves the size at
        // 0.
        if (target != scholarTarget) {
            scholarTarget = target;
            nameSize = 0f;
        }
        if (target != null) {
            // At 0.031 per call the size reaches 0.992 after 32 calls and is clamped to 1 on the
            // 33rd.
            nameSize = Math.min(1f, nameSize + NAME_GROWTH);
        }
    }

    /** The held target, or {@code null}. */
    @Nullable
    public static Entity scholarTarget() {
        return scholarTarget;
    }

    /** 0..1 growth multiplier for the target's name tag. */
    public static float nameSize() {
        return nameSize;
    }
}
