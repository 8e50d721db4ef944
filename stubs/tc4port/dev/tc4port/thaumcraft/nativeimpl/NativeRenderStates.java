// Stand-in for tc4port's NativeRenderStates.
package dev.tc4port.thaumcraft.nativeimpl;

import net.minecraft.client.renderer.RenderStateShard;

public final class NativeRenderStates extends RenderStateShard {
    public static final RenderStateShard.WriteMaskStateShard COLOR_WRITE = RenderStateShard.COLOR_WRITE;
    public static final RenderStateShard.WriteMaskStateShard COLOR_DEPTH_WRITE = RenderStateShard.COLOR_DEPTH_WRITE;
    public static final RenderStateShard.ShaderStateShard RENDERTYPE_EYES_SHADER = RenderStateShard.RENDERTYPE_EYES_SHADER;
    public static final RenderStateShard.ShaderStateShard RENDERTYPE_ENTITY_TRANSLUCENT_SHADER = RenderStateShard.RENDERTYPE_ENTITY_TRANSLUCENT_SHADER;
    public static final RenderStateShard.TransparencyStateShard LIGHTNING_TRANSPARENCY = RenderStateShard.LIGHTNING_TRANSPARENCY;
    public static final RenderStateShard.TransparencyStateShard TRANSLUCENT_TRANSPARENCY = RenderStateShard.TRANSLUCENT_TRANSPARENCY;
    public static final RenderStateShard.DepthTestStateShard LEQUAL_DEPTH_TEST = RenderStateShard.LEQUAL_DEPTH_TEST;
    public static final RenderStateShard.CullStateShard CULL = RenderStateShard.CULL;
    public static final RenderStateShard.CullStateShard NO_CULL = RenderStateShard.NO_CULL;
    public static final RenderStateShard.LightmapStateShard LIGHTMAP = RenderStateShard.LIGHTMAP;
    public static final RenderStateShard.OverlayStateShard OVERLAY = RenderStateShard.OVERLAY;

    private NativeRenderStates() {
        super("", () -> {
        }, () -> {
        });
    }
}
