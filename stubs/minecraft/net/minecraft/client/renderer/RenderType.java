// Stand-in for Minecraft's RenderType: state, format and texture; cached per texture.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> CACHE = new HashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private CompositeState state;

    /**
     * bufferSize, affectsCrumbling and sortOnUpload are dropped here, while Minecraft keeps them
     * on the type.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        RenderType type = new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.shards.forEach(RenderStateShard::setupRenderState), () -> state.shards.forEach(RenderStateShard::clearRenderState));
        type.state = state;
        return type;
    }

    private static RenderType entity(String name, ResourceLocation texture, boolean translucent) {
        // Every type built here uses entity-format quads with only texture and transparency
        // shards. Minecraft's types also set shader, lightmap and overlay, and beaconBeam and text
        // use other vertex formats there.
        return CACHE.computeIfAbsent(name + " " + texture, k -> create(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, true,
                translucent, CompositeState.builder().setTextureState(new TextureStateShard(texture, false, false))
                        .setTransparencyState(translucent ? TRANSLUCENT_TRANSPARENCY : NO_TRANSPARENCY).createCompositeState(true)));
    }

    public static RenderType entityCutout(ResourceLocation texture) { return entity("entity_cutout", texture, false); }

    /**
     * This differs from entityCutout only in name, while Minecraft's version also disables
     * culling.
     */
    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return entity("entity_cutout_no_cull", texture, false); }

    public static RenderType entityTranslucent(ResourceLocation texture) { return entity("entity_translucent", texture, true); }

    public static RenderType beaconBeam(ResourceLocation texture, boolean translucent) { return entity("beacon_beam", texture, translucent); }

    public static RenderType text(ResourceLocation texture) { return entity("text", texture, true); }

    /**
     * This differs from text only in name, while Minecraft's version also turns off depth testing
     * and depth writes.
     */
    public static RenderType textSeeThrough(ResourceLocation texture) { return entity("text_see_through", texture, true); }

    public VertexFormat format() { return format; }

    public VertexFormat.Mode mode() { return mode; }

    // The texture of a composite type, else null.
    public ResourceLocation texture() { return state == null ? null : state.texture.cutoutTexture().orElse(null); }

    public static final class CompositeState {
        final EmptyTextureStateShard texture;
        final List<RenderStateShard> shards;

        CompositeState(EmptyTextureStateShard texture, List<RenderStateShard> shards) {
            this.texture = texture;
            this.shards = shards;
        }

        public static CompositeStateBuilder builder() { return new CompositeStateBuilder(); }
    }

    public static final class CompositeStateBuilder {
        private EmptyTextureStateShard texture = new EmptyTextureStateShard(NONE, NONE);
        private final List<RenderStateShard> shards = new ArrayList<>();

        private CompositeStateBuilder add(RenderStateShard shard) {
            shards.add(shard);
            return this;
        }

        public CompositeStateBuilder setTextureState(EmptyTextureStateShard state) {
            texture = state;
            return add(state);
        }

        public CompositeStateBuilder setShaderState(ShaderStateShard state) { return add(state); }

        public CompositeStateBuilder setTransparencyState(TransparencyStateShard state) { return add(state); }

        public CompositeStateBuilder setDepthTestState(DepthTestStateShard state) { return add(state); }

        public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard state) { return add(state); }

        public CompositeStateBuilder setCullState(CullStateShard state) { return add(state); }

        public CompositeStateBuilder setLightmapState(LightmapStateShard state) { return add(state); }

        public CompositeStateBuilder setOverlayState(OverlayStateShard state) { return add(state); }

        /**
         * The outline flag is ignored, while Minecraft uses it to set the type's outline property.
         */
        public CompositeState createCompositeState(boolean outline) { return new CompositeState(texture, List.copyOf(shards)); }
    }
}
