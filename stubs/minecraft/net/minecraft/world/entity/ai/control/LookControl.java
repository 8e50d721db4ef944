// Stand-in for Minecraft's LookControl.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.*;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) { this.mob = mob; }
    public void setLookAt(Entity entity, float yMaxRot, float xMaxRot) { setLookAt(entity.getX(), entity.getEyeY(), entity.getZ(), yMaxRot, xMaxRot); }

    /**
     * This turns instantly and ignores both limits, while Minecraft's LookControl turns gradually
     * per tick.
     */
    public void setLookAt(double x, double y, double z, float yMaxRot, float xMaxRot) {
        double dx = x - mob.getX();
        double dy = y - mob.getEyeY();
        double dz = z - mob.getZ();
        mob.setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        mob.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }
}
