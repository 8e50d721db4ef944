// Stand-in for Minecraft's BlockRenderDispatcher: a block is a unit cube of its texture.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    /**
     * Render shape and any baked model are ignored here, while Minecraft skips invisible shapes
     * and draws the state's baked model.
     */
    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutout(id.withPath("textures/block/" + id.getPath() + ".png")));
        for (Direction d : Direction.values()) {
            int axis = d.getAxis().ordinal();
            for (int c = 0; c < 4; c++) {
                float[] p = new float[3];
                p[axis] = d.getStepX() + d.getStepY() + d.getStepZ() > 0 ? 1 : 0;
                p[(axis + 1) % 3] = c == 1 || c == 2 ? 1 : 0;
                p[(axis + 2) % 3] = c < 2 ? 0 : 1;
                vc.addVertex(pose.last(), p[0], p[1], p[2]).setColor(-1).setUv(p[(axis + 1) % 3], p[(axis + 2) % 3]).setOverlay(overlay).setLight(light)
                        .setNormal(pose.last(), d.getStepX(), d.getStepY(), d.getStepZ());
            }
        }
    }
}
