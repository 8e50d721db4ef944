package fr.gardalio.isorropia.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.FastColor;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Colour helpers: models, parts and single vertices drawn with separate
 * colour channels, converted here to what the vertex consumer takes.
 */
public final class RenderColors
{
    private RenderColors()
    {
    }

    /** Packs a 0..1 colour into ARGB. */
    public static int pack(float red, float green, float blue, float alpha)
    {
        // Alpha lands in the top byte, so an alpha of 1 gives a negative int; the bits are still
        // ARGB.
        return (channel(alpha) << 24) | (channel(red) << 16) | (channel(green) << 8) | channel(blue);
    }

    private static int channel(float value)
    {
        // Truncates and clamps: 0.5 gives 127, 1.2 gives 255 and -0.1 gives 0.
        return Math.min(255, Math.max(0, (int) (value * 255.0F)));
    }

    /** Renders a whole model tinted with the given 0..1 colour. */
    public static void render(Model model, PoseStack pose, VertexConsumer buffer, int packedLight,
                              int packedOverlay, float red, float green, float blue, float alpha)
    {
        // colorFromFloat takes alpha first, unlike this method's parameter order.
        model.renderToBuffer(pose, buffer, packedLight, packedOverlay,
                FastColor.ARGB32.colorFromFloat(alpha, red, green, blue));
    }

    /** The part form of {@link #render}. */
    public static void part(ModelPart part, PoseStack pose, VertexConsumer buffer, int packedLight,
                            int packedOverlay, float red, float green, float blue, float alpha)
    {
        part.render(pose, buffer, packedLight, packedOverlay,
                FastColor.ARGB32.colorFromFloat(alpha, red, green, blue));
    }

    /** One vertex with an integer 0..255 colour, transformed by {@code pose}. */
    public static void vertex(VertexConsumer buffer, PoseStack.Pose pose,
                              float x, float y, float z, float u, float v, int packedOverlay, int packedLight,
                              int red, int green, int blue, int alpha, float nx, float ny, float nz)
    {
        // The int setColor takes 0..255 channels. setNormal with the pose transforms the normal by
        // the pose's normal matrix.
        buffer.addVertex(pose.pose(), x, y, z).setColor(red, green, blue, alpha).setUv(u, v).setOverlay(packedOverlay)
                .setLight(packedLight).setNormal(pose, nx, ny, nz);
    }

    /** {@link #vertex} with a float 0..1 colour. */
    public static void vertex(VertexConsumer buffer, PoseStack.Pose pose,
                              float x, float y, float z, float u, float v, int packedOverlay, int packedLight,
                              float red, float green, float blue, float alpha, float nx, float ny, float nz)
    {
        // Same chain with the float setColor, which takes 0..1 channels.
        buffer.addVertex(pose.pose(), x, y, z).setColor(red, green, blue, alpha).setUv(u, v).setOverlay(packedOverlay)
                .setLight(packedLight).setNormal(pose, nx, ny, nz);
    }

    /**
     * {@link #vertex} with the pose given as its matrices; the normal is
     * transformed by {@code normal} and normalized here.
     */
    public static void vertex(VertexConsumer buffer, Matrix4f pose, Matrix3f normal,
                              float x, float y, float z, float u, float v, int packedOverlay, int packedLight,
                              int red, int green, int blue, int alpha, float nx, float ny, float nz)
    {
        // transform writes into the new vector, so the caller's values are untouched. A zero
        // normal normalizes to NaN.
        Vector3f out = normal.transform(new Vector3f(nx, ny, nz)).normalize();
        // With no Pose object, the normal was transformed above, so the plain setNormal is used
        // here.
        buffer.addVertex(pose, x, y, z).setColor(red, green, blue, alpha).setUv(u, v).setOverlay(packedOverlay)
                .setLight(packedLight).setNormal(out.x(), out.y(), out.z());
    }
}
