// Stand-in for Minecraft's OverlayTexture.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int NO_OVERLAY = 10 << 16;

    public static int pack(int u, int v) { return u | v << 16; }

    public static int u(float whiteOverlay) { return (int) (whiteOverlay * 15); }
}
