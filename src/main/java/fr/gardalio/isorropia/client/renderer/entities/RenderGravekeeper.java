/*
 * Renders the gravekeeper on a baked vanilla ocelot model and, after drawing the body, fires a
 * beam effect toward whatever target the entity reports. A per-renderer map of game times
 * throttles the effect, so it fires at most once every 40 ticks for each gravekeeper even though
 * render runs every frame.
 */
package fr.gardalio.isorropia.client.renderer.entities;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.client.fx.CreatureFx;
import fr.gardalio.isorropia.common.entities.EntityGravekeeper;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.OcelotModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Draws the gravekeeper on the vanilla ocelot model, and shows its beam on the
 * monster it strikes.
 */
public class RenderGravekeeper extends MobRenderer<EntityGravekeeper, OcelotModel<EntityGravekeeper>> {
    private static final ResourceLocation TEXTURE = Isorropia.id("textures/entity/gravekeeper.png");
    /** The gravekeeper strikes every 40 ticks; one beam is shown per strike. */
    private static final long BEAM_TICKS = 40L;

    /** Game time of each gravekeeper's last beam; weak so unloaded creatures drop out. */
    private final Map<EntityGravekeeper, Long> lastBeam = new WeakHashMap<>();

    public RenderGravekeeper(EntityRendererProvider.Context context) {
        super(context, new OcelotModel<>(context.bakeLayer(ModelLayers.OCELOT)), 0.4F);
    }

    @Override
    public void render(EntityGravekeeper entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        // The body is drawn first; the beam check below only adds an effect and leaves the pose
        // alone.
        super.render(entity, entityYaw, partialTick, pose, buffers, light);
        // The target is synced from the server strike; frames come far more often than strikes,
        // so the beam is spawned once and then not again until the next strike can have happened.
        final Entity target = entity.getBeamTarget();
        final long now = entity.level().getGameTime();
        // A gravekeeper not yet in the map defaults to Long.MIN_VALUE / 2, which is far enough in
        // the past to pass the check and small enough that now minus it cannot overflow. For
        // example, a beam at game time 100 blocks new ones until 140.
        if (target != null && now - lastBeam.getOrDefault(entity, Long.MIN_VALUE / 2) >= BEAM_TICKS) {
            lastBeam.put(entity, now);
            CreatureFx.gravekeeperBeam(entity, target);
        }
    }

    @Override
    public ResourceLocation getTextureLocation(EntityGravekeeper entity) {
        return TEXTURE;
    }
}
