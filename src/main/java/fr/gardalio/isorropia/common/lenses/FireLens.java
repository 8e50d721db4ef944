/*
 * Lens that keeps night vision on its wearer, topping it up from the server tick.
 */
package fr.gardalio.isorropia.common.lenses;

import fr.gardalio.isorropia.Isorropia;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Lights the dark for the wearer: night vision for as long as the lens is worn.
 */
public class FireLens extends Lens {

    /**
     * Night vision starts flickering below 200 ticks, so the effect is refreshed before it gets
     * there.
     */
    private static final int DURATION = 220;
    /**
     * With DURATION at 220, the effect is re-added once it has fallen to 200 ticks, so it is
     * renewed about every 20 ticks.
     */
    private static final int REFRESH_BELOW = 201;

    public FireLens() {
        super(Isorropia.id("fire"), 0xFF5A01);
    }

    @Override
    public void tick(ServerPlayer player) {
        final MobEffectInstance current = player.getEffect(MobEffects.NIGHT_VISION);
        // Refreshing only now and then keeps the effect from being resent every tick.
        if (current == null || current.getDuration() < REFRESH_BELOW) {
            // Amplifier 0, flagged ambient, with particles hidden.
            player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, DURATION, 0, true, false));
        }
    }
}
