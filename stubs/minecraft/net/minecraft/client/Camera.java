// Stand-in for Minecraft's Camera: follows the camera entity.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();

    /**
     * The camera always sits at the eye here; Minecraft's Camera also pulls back or turns round in
     * the third-person views.
     */
    public void setup(Entity entity) {
        position = entity.getEyePosition();
        rotation.rotationYXZ((float) Math.toRadians(180 - entity.getYRot()), (float) -Math.toRadians(entity.getXRot()), 0);
    }

    public Vec3 getPosition() { return position; }

    public Quaternionf rotation() { return rotation; }
}
