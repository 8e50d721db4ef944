// Stand-in for Minecraft's PathNavigation.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private Vec3 target;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /**
     * This returns a one-node path whenever pos is within follow range, ignoring accuracy and
     * blocks, while Minecraft runs its pathfinder.
     */
    public Path createPath(BlockPos pos, int accuracy) {
        double range = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
        return mob.distanceToSqr(pos.getCenter()) <= range * range ? new Path(pos) : null;
    }

    /**
     * This always returns true and heads straight to the point.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        speedModifier = speed;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) { return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed); }
    public boolean isDone() { return target == null; }
    public void stop() { target = null; }

    public void tick() {
        if (target == null) return;
        double dx = target.x - mob.getX();
        double dz = target.z - mob.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 0.5) {
            stop();
            return;
        }
        float speed = (float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        mob.setSpeed(speed);
        double step = Math.min(speed, dist) / dist;
        mob.setDeltaMovement(dx * step, mob.getDeltaMovement().y, dz * step);
        mob.setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
    }
}
