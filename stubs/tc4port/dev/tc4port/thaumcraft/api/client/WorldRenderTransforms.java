// Stand-in for tc4port's WorldRenderTransforms.
package dev.tc4port.thaumcraft.api.client;

import org.joml.Matrix4f;

public final class WorldRenderTransforms {
    static final Matrix4f MODEL_VIEW = new Matrix4f();

    public static Matrix4f modelViewMatrix() {
        return new Matrix4f(MODEL_VIEW);
    }
}
