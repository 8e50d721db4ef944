// Stand-in for Minecraft's ItemRenderer: an item is one textured quad.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class ItemRenderer {
    /**
     * The item model and display context are skipped, while Minecraft renders the stack's baked
     * model.
     */
    public void render(ItemStack stack, PoseStack pose, MultiBufferSource buffers, int light) {
        if (stack.isEmpty()) return;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutout(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/item/" + id.getPath() + ".png")));
        for (int c = 0; c < 4; c++) {
            float x = c == 1 || c == 2 ? 0.5F : -0.5F, y = c < 2 ? -0.5F : 0.5F;
            vc.addVertex(pose.last(), x, y, 0).setColor(-1).setUv(x + 0.5F, 0.5F - y).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose.last(), 0, 0, 1);
        }
    }
}
