/*
 * Maps a plane's aspects to a list of base mob effects, one entry for each checked aspect whose
 * amount is above zero, in the order of the checks below. PocketPlaneBuilder turns this list into
 * effect registry ids before it stores the plane.
 */
package fr.gardalio.isorropia.common.world;

import dev.tc4port.thaumcraft.api.aspect.AspectId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;

/**
 * Base effects that pocket planes derive from their aspects.
 */
public final class PocketPlaneEffects {

    private PocketPlaneEffects() {}

    /** Present aspect -> base effect, in a fixed aspect order. */
    public static List<Holder<MobEffect>> forAspects(Map<AspectId, Integer> aspects) {
        List<Holder<MobEffect>> out = new ArrayList<>(8);

        // Both motus and iter add movement speed, so a plane with both gets that effect twice in
        // the list, since nothing here removes repeats.
        if (amount(aspects, "motus") > 0) out.add(MobEffects.MOVEMENT_SPEED);
        if (amount(aspects, "volatus") > 0) out.add(MobEffects.JUMP);
        if (amount(aspects, "sano") > 0) out.add(MobEffects.REGENERATION);
        if (amount(aspects, "iter") > 0) out.add(MobEffects.MOVEMENT_SPEED);
        if (amount(aspects, "instrumentum") > 0) out.add(MobEffects.DIG_SPEED);
        if (amount(aspects, "telum") > 0) out.add(MobEffects.DAMAGE_BOOST);
        if (amount(aspects, "tutamen") > 0) out.add(MobEffects.DAMAGE_RESISTANCE);

        return out;
    }

    private static int amount(Map<AspectId, Integer> aspects, String path) {
        for (Map.Entry<AspectId, Integer> e : aspects.entrySet()) {
            // Returns on the first key whose path matches, whatever its namespace. Negative
            // amounts count as zero.
            if (e.getKey().value().getPath().equals(path)) return Math.max(0, e.getValue());
        }
        return 0;
    }
}
