/*
 * Client-only helper that draws a yellow beam from a creature's mid-height to a target entity
 * through the Thaumcraft effects API, doing nothing when the creature's level is not a client
 * level.
 */
package fr.gardalio.isorropia.client.fx;

import dev.tc4port.thaumcraft.api.client.BeamSettings;
import dev.tc4port.thaumcraft.api.client.BeamTexture;
import dev.tc4port.thaumcraft.api.client.EffectColor;
import dev.tc4port.thaumcraft.api.client.ThaumcraftClientEffectsApi;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;

public final class CreatureFx
{
    private CreatureFx() {}

    private static final BeamSettings GRAVEKEEPER_BEAM = new BeamSettings(
            BeamTexture.DEFAULT, EffectColor.rgb(0xFFEE44),
            8, 1.0F, 2.5F, false, true, 5, true);

    public static void gravekeeperBeam(Entity creature, Entity target)
    {
        if (!(creature.level() instanceof ClientLevel level))
        {
            return;
        }

        // The start point is the creature's feet raised by half its bounding-box height.
        ThaumcraftClientEffectsApi.spawnBeam(level,
                creature.position().add(0.0D, creature.getBbHeight() / 2.0D, 0.0D),
                target, GRAVEKEEPER_BEAM);
    }
}
