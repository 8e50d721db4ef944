// Stand-in for Minecraft's EntityRenderDispatcher.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Minecraft mc;
    private Map<EntityType<?>, EntityRenderer<?>> renderers;

    public EntityRenderDispatcher(Minecraft mc) { this.mc = mc; }

    public Quaternionf cameraOrientation() { return mc.gameRenderer.getMainCamera().rotation(); }

    @SuppressWarnings("unchecked")
    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        // Renderers are built lazily on the first render, while Minecraft builds them on resource
        // reload.
        if (renderers == null) renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(this, mc.getItemRenderer(), mc.getEntityModels(), mc.font));
        EntityRenderer<E> renderer = (EntityRenderer<E>) renderers.get(entity.getType());
        if (renderer == null) return;
        pose.pushPose();
        pose.translate(x, y, z);
        // No render offset, shadow or fire is drawn here.
        renderer.render(entity, yaw, partial, pose, buffers, light);
        pose.popPose();
    }
}
