// Stand-in for Minecraft's SingleQuadParticle: one camera-facing quad.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.util.Mth;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class SingleQuadParticle extends Particle {
    protected float quadSize = 0.1F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }

    public void render(VertexConsumer buffer, Camera camera, float partial) {
        Quaternionf q = new Quaternionf(camera.rotation()).rotateZ(Mth.lerp(partial, oRoll, roll));
        Vector3f at = new Vector3f((float) (Mth.lerp(partial, xo, x) - camera.getPosition().x), (float) (Mth.lerp(partial, yo, y) - camera.getPosition().y),
                (float) (Mth.lerp(partial, zo, z) - camera.getPosition().z));
        float[][] corners = {{1, -1, getU1(), getV1()}, {1, 1, getU1(), getV0()}, {-1, 1, getU0(), getV0()}, {-1, -1, getU0(), getV1()}};
        for (float[] c : corners) {
            Vector3f v = q.transform(new Vector3f(c[0], c[1], 0)).mul(quadSize).add(at);
            // The quad is always full bright here, while Minecraft lights it by getLightColor at
            // the particle's position.
            buffer.addVertex(v.x, v.y, v.z).setUv(c[2], c[3]).setColor(rCol, gCol, bCol, alpha).setLight(LightTexture.FULL_BRIGHT);
        }
    }

    protected abstract float getU0();

    protected abstract float getU1();

    protected abstract float getV0();

    protected abstract float getV1();
}
