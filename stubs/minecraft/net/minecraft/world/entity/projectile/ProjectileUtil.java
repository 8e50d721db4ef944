// Stand-in for Minecraft's ProjectileUtil.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.*;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistSqr) {
        EntityHitResult best = null;
        for (Entity e : shooter.level().getEntities(shooter, box, filter)) {
            // Boxes are not grown by pick radius and shared vehicles get no special case, unlike
            // Minecraft.
            AABB bb = e.getBoundingBox();
            Optional<Vec3> hit = bb.contains(from) ? Optional.of(from) : bb.clip(from, to);
            if (hit.isPresent() && from.distanceToSqr(hit.get()) < maxDistSqr) {
                maxDistSqr = from.distanceToSqr(hit.get());
                best = new EntityHitResult(e, hit.get());
            }
        }
        return best;
    }
}
