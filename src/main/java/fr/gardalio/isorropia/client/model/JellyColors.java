package fr.gardalio.isorropia.client.model;

import dev.tc4port.thaumcraft.api.aspect.AspectApi;
import dev.tc4port.thaumcraft.api.aspect.AspectDefinition;
import dev.tc4port.thaumcraft.api.aspect.AspectId;

import fr.gardalio.isorropia.common.IsorropiaAspects;
import fr.gardalio.isorropia.common.entities.EntityJellyRabbit;

import javax.annotation.Nullable;

/**
 * Answers "what colour is this jelly?". Colours come from the aspect's
 * AspectDefinition.color.
 */
public final class JellyColors
{
    /** Semi-transparent alpha for the jelly colour. */
    public static final float ALPHA = 0.7F;

    private JellyColors()
    {
    }

    /** The colour a rabbit is rendered with; falls back to the generic sensus jelly. */
    public static int of(EntityJellyRabbit rabbit)
    {
        // A negative value means the rabbit has no live colour, so the generic sensus jelly colour
        // is used instead.
        int live = rabbit.getAspectColor();
        return live >= 0 ? live : of((AspectId) null);
    }

    /** The colour of the jelly for {@code aspect}: the aspect's integer colour, or
     * the sensus colour for a generic/unknown request, or white if neither is known. */
    public static int of(@Nullable AspectId aspect)
    {
        // A null aspect asks for sensus directly; an aspect with no definition retries sensus once
        // below.
        AspectDefinition definition = AspectApi.get(aspect != null ? aspect : IsorropiaAspects.SENSUS);
        if (definition == null && aspect != null)
        {
            definition = AspectApi.get(IsorropiaAspects.SENSUS);
        }
        // White only when sensus itself has no definition.
        return definition == null ? 0xFFFFFF : definition.color();
    }

}
