/*
 * Translates between the foci's own Activation and Animation enums and the add-on's
 * FocusActivation and FocusCastAnimation by constant name. spec builds a FocusActionSpec from
 * local values, and activation maps a context's trigger back. valueOf throws
 * IllegalArgumentException for any name the other side lacks, so both enums must keep matching
 * constant names.
 */
package fr.gardalio.isorropia.compat;

import dev.tc4port.thaumcraft.api.focus.action.FocusActionContext;
import dev.tc4port.thaumcraft.api.focus.action.FocusActionSpec;
import dev.tc4port.thaumcraft.api.focus.action.FocusActionTarget;
import dev.tc4port.thaumcraft.api.focus.action.FocusActivation;
import dev.tc4port.thaumcraft.api.focus.action.FocusCastAnimation;
import dev.tc4port.thaumcraft.api.presentation.ActionPresentationAudience;
import dev.tc4port.thaumcraft.api.research.ResearchRequirement;

import java.util.EnumSet;

import net.minecraft.resources.ResourceLocation;

/**
 * Keeps the foci written against local trigger and animation enums, so a change in the add-on's
 * focus action API is absorbed here instead of in every focus.
 */
public final class FocusCompat {
    /** Which wand use reached the handler. */
    public enum Activation {
        USE_BLOCK, USE_AIR, USE_ENTITY, USING_TICK, STOP_USING
    }

    /** The wand's cast animation: a single swing or channelling. */
    public enum Animation {
        INSTANT, CONTINUOUS
    }

    private FocusCompat() {
    }

    /**
     * An empty activations set gives a spec with no triggers; the other arguments pass through
     * unchanged.
     */
    public static FocusActionSpec spec(ResourceLocation actionId, FocusActionTarget target, EnumSet<Activation> activations,
            ResearchRequirement research, int range, int cooldownTicks, Animation animation, ActionPresentationAudience audience) {
        final EnumSet<FocusActivation> triggers = EnumSet.noneOf(FocusActivation.class);
        // The local constants share the add-on's names, so the mapping goes by name.
        activations.forEach(a -> triggers.add(FocusActivation.valueOf(a.name())));
        return new FocusActionSpec(actionId, target, triggers, research, range, cooldownTicks,
                FocusCastAnimation.valueOf(animation.name()), audience);
    }

    public static Activation activation(FocusActionContext context) {
        // The reverse of the mapping in spec, again by name.
        return Activation.valueOf(context.activation().name());
    }
}
