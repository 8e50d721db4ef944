/*
 * Traces what a server player is looking at within 10 blocks, preferring an entity over a block,
 * and passes it to ScanningManager. scanLookedAt scans the target only while it is still
 * scannable, and alreadyScanned reports a target that no longer is. Each call traces the target
 * afresh.
 */
package fr.gardalio.isorropia.common.compat;

import com.leclowndu93150.thaumaturge.api.research.scan.ScanTarget;
import com.leclowndu93150.thaumaturge.api.research.scan.ScanningManager;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;

/** Scanning through Thaumaturge's generic scan targets. */
public final class ScanBridge {
    private ScanBridge() {
    }

    @Nullable
    private static ScanTarget target(ServerPlayer player) {
        var start = player.getEyePosition();
        var end = start.add(player.getLookAngle().scale(10.0D));
        // Searches a box swept 10 blocks along the look vector and inflated by one block, skipping
        // spectators and non-pickable entities; 100.0 is the squared reach, matching the 10-block
        // segment.
        var entityHit = ProjectileUtil.getEntityHitResult(player, start, end, player.getBoundingBox().expandTowards(player.getLookAngle().scale(10.0D)).inflate(1.0D), entity -> !entity.isSpectator() && entity.isPickable(), 100.0D);
        if (entityHit != null) return ScanTarget.entity(entityHit.getEntity());
        // Reached only when no entity was hit; the block trace uses outline shapes and passes
        // through fluids.
        var blockHit = player.level().clip(new ClipContext(start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        return blockHit.getType() == HitResult.Type.BLOCK ? ScanTarget.block(blockHit.getBlockPos()) : null;
    }

    public static boolean scanLookedAt(ServerPlayer player) {
        var target = target(player);
        if (target != null && ScanningManager.isStillScannable(player, target)) {
            ScanningManager.scan(player, target);
            return true;
        }
        return false;
    }

    public static boolean alreadyScanned(ServerPlayer player) {
        var target = target(player);
        // Also false when nothing is targeted, so false does not mean an unscanned target exists.
        return target != null && !ScanningManager.isStillScannable(player, target);
    }
}
