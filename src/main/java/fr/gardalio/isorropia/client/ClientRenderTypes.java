/*
 * Builds entity-format quad render types for a texture and memoises them in one map per pass, so
 * repeated calls with an equal ResourceLocation return the same RenderType instance. The liquid
 * and shell passes share one builder that differs only in write mask. The two additive passes use
 * the eyes shader with lightning blending and differ only in culling. Every builder goes through
 * the static helpers of the nested Types class to create the render type, texture state and write
 * mask.
 */
package fr.gardalio.isorropia.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.tc4port.thaumcraft.nativeimpl.NativeRenderStates;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * General client-only render types, cached per texture. The liquid pass writes colour only; the shell pass writes
 * colour and depth.
 */
public final class ClientRenderTypes {

    /**
     * Keyed by texture; entries are added on first request and never removed, so each map grows by
     * one entry per distinct texture asked for.
     */
    private static final Map<ResourceLocation, RenderType> LIQUID = new HashMap<>();
    private static final Map<ResourceLocation, RenderType> SHELL = new HashMap<>();
    private static final Map<ResourceLocation, RenderType> GLOW = new HashMap<>();
    private static final Map<ResourceLocation, RenderType> SPRITE = new HashMap<>();

    private ClientRenderTypes() {
    }

    /**
     * Only the first call for a texture builds the type; later calls return the cached instance.
     */
    public static RenderType liquid(ResourceLocation texture) {
        return LIQUID.computeIfAbsent(texture, t -> create("isorropia_vat_liquid", t, NativeRenderStates.COLOR_WRITE));
    }

    public static RenderType shell(ResourceLocation texture) {
        return SHELL.computeIfAbsent(texture, t -> create("isorropia_vat_shell", t, NativeRenderStates.COLOR_DEPTH_WRITE));
    }

    /**
     * Additive translucent pass with back faces culled; it never writes the depth buffer, so stacked pixels blend
     * instead of hiding one another.
     */
    public static RenderType additiveGlow(ResourceLocation texture) {
        // The texture is neither blurred nor mipmapped, unlike the passes built by create; buffer
        // size 1536, no crumbling, sorted on upload, no outline.
        return GLOW.computeIfAbsent(texture, t -> Types.make("isorropia_matrix_glow", DefaultVertexFormat.NEW_ENTITY,
                VertexFormat.Mode.QUADS, 1536, false, true,
                RenderType.CompositeState.builder()
                        .setShaderState(NativeRenderStates.RENDERTYPE_EYES_SHADER)
                        .setTextureState(Types.texture(t, false, false))
                        .setTransparencyState(NativeRenderStates.LIGHTNING_TRANSPARENCY)
                        .setDepthTestState(NativeRenderStates.LEQUAL_DEPTH_TEST)
                        .setWriteMaskState(NativeRenderStates.COLOR_WRITE)
                        .setCullState(NativeRenderStates.CULL)
                        .setLightmapState(NativeRenderStates.LIGHTMAP)
                        .setOverlayState(NativeRenderStates.OVERLAY)
                        .createCompositeState(false)));
    }

    /**
     * Additive translucent pass for sprites: like {@link #additiveGlow} it writes colour only, but draws both faces.
     */
    public static RenderType additiveSprite(ResourceLocation texture) {
        return SPRITE.computeIfAbsent(texture, t -> Types.make("isorropia_sprite", DefaultVertexFormat.NEW_ENTITY,
                VertexFormat.Mode.QUADS, 1536, false, true,
                RenderType.CompositeState.builder()
                        .setShaderState(NativeRenderStates.RENDERTYPE_EYES_SHADER)
                        .setTextureState(Types.texture(t, false, false))
                        .setTransparencyState(NativeRenderStates.LIGHTNING_TRANSPARENCY)
                        .setDepthTestState(NativeRenderStates.LEQUAL_DEPTH_TEST)
                        .setWriteMaskState(NativeRenderStates.COLOR_WRITE)
                        .setCullState(NativeRenderStates.NO_CULL)
                        .setLightmapState(NativeRenderStates.LIGHTMAP)
                        .setOverlayState(NativeRenderStates.OVERLAY)
                        .createCompositeState(false)));
    }

    /**
     * Shared builder for the liquid and shell passes: translucent entity shader and blending, a
     * mipmapped texture, both faces drawn, and a less-or-equal depth test. The writeMask argument
     * goes through Types.writeMask, so it must be a write-mask shard.
     */
    private static RenderType create(String name, ResourceLocation texture, RenderStateShard writeMask) {
        return Types.make(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, false, true,
                RenderType.CompositeState.builder()
                        .setShaderState(NativeRenderStates.RENDERTYPE_ENTITY_TRANSLUCENT_SHADER)
                        .setTextureState(Types.texture(texture, false, true))
                        .setTransparencyState(NativeRenderStates.TRANSLUCENT_TRANSPARENCY)
                        .setDepthTestState(NativeRenderStates.LEQUAL_DEPTH_TEST)
                        .setWriteMaskState(Types.writeMask(writeMask))
                        .setCullState(NativeRenderStates.NO_CULL)
                        .setLightmapState(NativeRenderStates.LIGHTMAP)
                        .setOverlayState(NativeRenderStates.OVERLAY)
                        .createCompositeState(false));
    }

    /**
     * Abstract with a private constructor and not subclassed here, so it is never instantiated;
     * only its static helpers are used.
     */
    private abstract static class Types extends RenderType {

        private Types() {
            // These arguments only satisfy RenderType's constructor; the empty name, zero buffer
            // size and no-op setup and clear actions belong to no type that is ever drawn.
            super("", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 0, false, false, () -> {
            }, () -> {
            });
        }

        static RenderType make(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, RenderType.CompositeState state) {
            return RenderType.create(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
        }

        static RenderStateShard.TextureStateShard texture(ResourceLocation texture, boolean blur, boolean mipmap) {
            return new RenderStateShard.TextureStateShard(texture, blur, mipmap);
        }

        /**
         * Throws ClassCastException if the shard is not a WriteMaskStateShard.
         */
        static RenderStateShard.WriteMaskStateShard writeMask(RenderStateShard shard) {
            return (RenderStateShard.WriteMaskStateShard) shard;
        }
    }
}
