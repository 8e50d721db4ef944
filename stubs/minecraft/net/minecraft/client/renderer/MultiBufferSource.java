// Stand-in for Minecraft's MultiBufferSource: BufferSource records a buffer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();
        public int batches;

        public VertexConsumer getBuffer(RenderType type) { return buffers.computeIfAbsent(type, t -> new BufferBuilder(t.mode(), t.format())); }

        /**
         * Only each type's setup and clear are run and the batch counted, while Minecraft draws
         * and empties the buffers.
         */
        public void endBatch() {
            for (RenderType type : buffers.keySet()) {
                type.setupRenderState();
                type.clearRenderState();
            }
            batches++;
        }
    }
}
