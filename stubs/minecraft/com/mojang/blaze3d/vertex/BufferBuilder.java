// Stand-in for Mojang's BufferBuilder: records its vertices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    public final VertexFormat.Mode mode;
    public final VertexFormat format;
    public final List<Vertex> vertices = new ArrayList<>();
    private Vertex last;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    /**
     * No check against the format here: a vertex may leave any element unset, while Mojang's
     * BufferBuilder throws on missing elements.
     */
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices.add(last = new Vertex());
        last.x = x;
        last.y = y;
        last.z = z;
        return this;
    }

    public VertexConsumer setColor(int r, int g, int b, int a) {
        last.color = (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255;
        return this;
    }

    public VertexConsumer setUv(float u, float v) {
        last.u = u;
        last.v = v;
        return this;
    }

    public VertexConsumer setOverlay(int overlay) {
        last.overlay = overlay;
        return this;
    }

    public VertexConsumer setLight(int light) {
        last.light = light;
        return this;
    }

    public VertexConsumer setNormal(float x, float y, float z) {
        last.nx = x;
        last.ny = y;
        last.nz = z;
        return this;
    }

    public static final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int color = -1, overlay, light;
    }
}
