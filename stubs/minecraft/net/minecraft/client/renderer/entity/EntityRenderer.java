// Stand-in for Minecraft's EntityRenderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) { entityRenderDispatcher = context.getEntityRenderDispatcher(); }

    /**
     * The body is empty here, while Minecraft's renderer draws the name tag when the entity should
     * show one.
     */
    public void render(T entity, float entityYaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) { }

    public abstract ResourceLocation getTextureLocation(T entity);
}
