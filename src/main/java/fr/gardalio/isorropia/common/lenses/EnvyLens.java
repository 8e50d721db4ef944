/*
 * Lens that, every ten server ticks, finds the living entity the wearer looks at and pushes that
 * entity's LivingData to the wearer. lookedAt caps the reach with a block clip, then searches for
 * entities along the same ray.
 */
package fr.gardalio.isorropia.common.lenses;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.capabilities.LivingData;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Shows how much a creature is envied (LensHud's bar). The server keeps the wearer's copy of the
 * looked-at creature's data current, since that data is otherwise only sent for the player.
 */
public class EnvyLens extends Lens {

    /**
     * Reach of the gaze in blocks; both the block clip and the entity search stop here.
     */
    private static final double RANGE = 16.0D;
    /** Ticks between two syncs of the same gaze. */
    private static final int SYNC_INTERVAL = 10;

    public EnvyLens() {
        super(Isorropia.id("envy"), 0x00BA00);
    }

    @Override
    public void tick(ServerPlayer player) {
        // The modulo on tickCount spaces syncs 10 ticks apart; a non-living target, or no target
        // at all, sends nothing.
        if (player.tickCount % SYNC_INTERVAL == 0 && lookedAt(player) instanceof LivingEntity living) {
            LivingData.get(living).ifPresent(data -> data.syncTo(player));
        }
    }

    /**
     * The entity under the player's gaze within 16 blocks, or {@code null}. Blocks stop the gaze.
     * Works on either side.
     */
    @Nullable
    public static Entity lookedAt(Player player) {
        final Vec3 eye = player.getEyePosition();
        final Vec3 end = eye.add(player.getLookAngle().scale(RANGE));
        // A miss reports the end of the ray, so the limit is then the full range.
        final double limit = eye.distanceToSqr(player.level().clip(
                new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player)).getLocation());
        // limit is a squared distance, as getEntityHitResult expects. The search box sweeps the
        // player's box along the ray and is grown by one block, so entities just beside the ray
        // are still tested.
        final EntityHitResult hit = ProjectileUtil.getEntityHitResult(player, eye, end,
                player.getBoundingBox().expandTowards(end.subtract(eye)).inflate(1.0D),
                entity -> !entity.isSpectator() && entity.isPickable(), limit);
        return hit == null ? null : hit.getEntity();
    }
}
