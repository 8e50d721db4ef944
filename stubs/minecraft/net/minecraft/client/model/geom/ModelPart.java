// Stand-in for Minecraft's ModelPart: 24 vertices per cube.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot, xScale = 1, yScale = 1, zScale = 1;
    public boolean visible = true, skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void loadPose(PartPose p) {
        x = p.x; y = p.y; z = p.z; xRot = p.xRot; yRot = p.yRot; zRot = p.zRot;
        xScale = yScale = zScale = 1;
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16, y / 16, z / 16);
        if (xRot != 0 || yRot != 0 || zRot != 0) poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1 || yScale != 1 || zScale != 1) poseStack.scale(xScale, yScale, zScale);
    }

    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int overlay) { render(poseStack, consumer, light, overlay, -1); }

    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, int color) {
        if (!visible) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        if (!skipDraw) for (Cube cube : cubes) cube.compile(poseStack.last(), consumer, light, overlay, color);
        for (ModelPart child : children.values()) child.render(poseStack, consumer, light, overlay, color);
        poseStack.popPose();
    }

    public static final class Cube {
        // Corners of each face (bit 0: max x, bit 1: max y, bit 2: max z): down, up, west, north, east, south.
        private static final int[][] FACES = {{5, 4, 0, 1}, {3, 2, 6, 7}, {0, 4, 6, 2}, {1, 0, 2, 3}, {5, 1, 3, 7}, {4, 5, 7, 6}};
        private static final float[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {-1, 0, 0}, {0, 0, -1}, {1, 0, 0}, {0, 0, 1}};
        private final float[] min, max;
        private final float[][] uvs = new float[6][];

        /**
         * Every cube here draws all six faces and has no way to grow, unlike Minecraft's cube,
         * which also takes a deformation that inflates it and a set of visible faces.
         */
        public Cube(int u, int v, float x, float y, float z, float w, float h, float d, boolean mirror, float texW, float texH) {
            min = new float[]{x, y, z};
            max = new float[]{x + w, y + h, z + d};
            float[][] box = {{u + d, v, u + d + w, v + d}, {u + d + w, v + d, u + d + w + w, v}, {u, v + d, u + d, v + d + h},
                    {u + d, v + d, u + d + w, v + d + h}, {u + d + w, v + d, u + d + w + d, v + d + h}, {u + d + w + d, v + d, u + d + w + d + w, v + d + h}};
            for (int i = 0; i < 6; i++) {
                float[] b = box[mirror && i % 2 == 0 && i > 0 ? 6 - i : i];
                uvs[i] = new float[]{b[mirror ? 2 : 0] / texW, b[1] / texH, b[mirror ? 0 : 2] / texW, b[3] / texH};
            }
        }

        void compile(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay, int color) {
            for (int f = 0; f < 6; f++) {
                Vector3f n = pose.normal().transform(new Vector3f(NORMALS[f])).normalize();
                float[] uv = uvs[f];
                for (int i = 0; i < 4; i++) {
                    int c = FACES[f][i];
                    consumer.addVertex(pose.pose(), ((c & 1) != 0 ? max[0] : min[0]) / 16, ((c & 2) != 0 ? max[1] : min[1]) / 16, ((c & 4) != 0 ? max[2] : min[2]) / 16)
                            .setColor(color).setUv(i == 0 || i == 3 ? uv[2] : uv[0], i < 2 ? uv[1] : uv[3]).setOverlay(overlay).setLight(light).setNormal(n.x, n.y, n.z);
                }
            }
        }
    }
}
