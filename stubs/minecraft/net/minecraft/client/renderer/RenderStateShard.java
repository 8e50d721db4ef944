// Stand-in for Minecraft's RenderStateShard: state only kept in RenderSystem.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    static final Runnable NONE = () -> { };
    public static final TransparencyStateShard NO_TRANSPARENCY = new TransparencyStateShard("no_transparency", RenderSystem::disableBlend, NONE);
    public static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard("translucent_transparency", () -> {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
    }, RenderSystem::disableBlend);
    protected static final TransparencyStateShard LIGHTNING_TRANSPARENCY = new TransparencyStateShard("lightning_transparency", () -> {
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
    }, RenderSystem::disableBlend);
    protected static final ShaderStateShard RENDERTYPE_ENTITY_TRANSLUCENT_SHADER = new ShaderStateShard(() -> new ShaderInstance("rendertype_entity_translucent"));
    protected static final ShaderStateShard RENDERTYPE_EYES_SHADER = new ShaderStateShard(() -> new ShaderInstance("rendertype_eyes"));
    protected static final WriteMaskStateShard COLOR_DEPTH_WRITE = new WriteMaskStateShard(true, true);
    protected static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard(true, false);
    protected static final DepthTestStateShard LEQUAL_DEPTH_TEST = new DepthTestStateShard("<=", 515);
    protected static final CullStateShard CULL = new CullStateShard(true);
    protected static final CullStateShard NO_CULL = new CullStateShard(false);
    protected static final LightmapStateShard LIGHTMAP = new LightmapStateShard(true);
    protected static final OverlayStateShard OVERLAY = new OverlayStateShard(true);
    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() { setupState.run(); }

    public void clearRenderState() { clearState.run(); }

    @Override
    public String toString() { return name; }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard(Runnable setup, Runnable clear) { super("texture", setup, clear); }

        protected Optional<ResourceLocation> cutoutTexture() { return Optional.empty(); }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        private final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // Blur and mipmap are ignored, while Minecraft's shard also sets texture filtering
            // from them.
            super(() -> RenderSystem.setShaderTexture(0, texture), NONE);
            this.texture = texture;
        }

        @Override
        protected Optional<ResourceLocation> cutoutTexture() { return Optional.of(texture); }
    }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) { super("shader", () -> RenderSystem.setShader(shader), NONE); }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setup, Runnable clear) { super(name, setup, clear); }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        /**
         * Only the depth mask is set here and the color flag is ignored, while Minecraft's shard
         * also sets the color mask from it.
         */
        public WriteMaskStateShard(boolean color, boolean depth) { super("write_mask", () -> RenderSystem.depthMask(depth), () -> RenderSystem.depthMask(true)); }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        /**
         * No GL state is set and the function is dropped, while Minecraft's shard enables depth
         * testing with that function.
         */
        public DepthTestStateShard(String name, int function) { super("depth_test " + name, NONE, NONE); }
    }

    public static class CullStateShard extends RenderStateShard {
        /**
         * This does nothing, while Minecraft's shard enables or disables face culling.
         */
        public CullStateShard(boolean cull) { super("cull " + cull, NONE, NONE); }
    }

    public static class LightmapStateShard extends RenderStateShard {
        /**
         * This does nothing, while Minecraft's shard turns the lightmap on or off.
         */
        public LightmapStateShard(boolean lightmap) { super("lightmap " + lightmap, NONE, NONE); }
    }

    public static class OverlayStateShard extends RenderStateShard {
        public OverlayStateShard(boolean overlay) { super("overlay " + overlay, NONE, NONE); }
    }
}
