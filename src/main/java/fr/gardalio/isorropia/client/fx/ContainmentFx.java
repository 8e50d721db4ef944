package fr.gardalio.isorropia.client.fx;

import dev.tc4port.thaumcraft.api.client.ActionPresentationContext;
import dev.tc4port.thaumcraft.api.client.ThaumcraftClientPresentationApi;
import dev.tc4port.thaumcraft.api.client.ThaumcraftClientRenderApi;

import fr.gardalio.isorropia.common.focus.ContainmentFocus;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class ContainmentFx
{
    private ContainmentFx() {}

    private static final int BEAM_RGB = 0x4466FF;

    public static void register()
    {
        // Binds this presentation to the focus action, so every cast of it draws the beam.
        ThaumcraftClientPresentationApi.register(ContainmentFocus.ACTION,
                ContainmentFx::beam);
    }

    private static void beam(ActionPresentationContext presentation)
    {
        LivingEntity source = presentation.source();
        // Without a caster there is no beam origin.
        if (source == null) return;

        // The beam ends on the held creature's centre when there is one,
        // otherwise on the target point; it only waves when something is
        // held or the point is close.
        Vec3 end = presentation.targetEntity()
                .map(entity -> entity.getBoundingBox().getCenter())
                .orElse(presentation.target());

        // A point less than about 10 blocks from the eyes counts as close. When neither condition
        // holds, both wave values are zero, giving a straight beam.
        boolean waving = presentation.targetEntity().isPresent()
                || source.getEyePosition()
                         .distanceTo(presentation.target()) < 9.99D;

        ThaumcraftClientRenderApi.showFocusBeam(
                ContainmentFocus.ACTION, source, presentation.hand(), end,
                BEAM_RGB, waving ? 2.0F : 0.0F, waving ? 5 : 0);
    }
}
