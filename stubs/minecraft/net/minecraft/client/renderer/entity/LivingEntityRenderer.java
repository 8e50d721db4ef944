// Stand-in for Minecraft's LivingEntityRenderer: poses and draws the entity's model.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public M getModel() { return model; }

    public final boolean addLayer(RenderLayer<T, M> layer) { return layers.add(layer); }

    public void render(T entity, float entityYaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        float bob = getBob(entity, partial);
        pose.mulPose(Axis.YP.rotationDegrees(180 - entityYaw));
        pose.scale(-1, -1, 1);
        scale(entity, pose, partial);
        pose.translate(0, -1.501F, 0);
        // Limb swing and head yaw are always zero here, while Minecraft feeds in the walk
        // animation and head rotation.
        model.setupAnim(entity, 0, 0, bob, 0, entity.getXRot());
        // The overlay is always none, so there is no hurt tint, while Minecraft picks a red
        // overlay while the entity is hurt.
        model.renderToBuffer(pose, buffers.getBuffer(model.renderType(getTextureLocation(entity))), light, OverlayTexture.NO_OVERLAY, -1);
        for (RenderLayer<T, M> layer : layers) layer.render(pose, buffers, light, entity, 0, 0, partial, bob, 0, entity.getXRot());
        pose.popPose();
    }

    protected float getBob(T entity, float partial) { return entity.tickCount + partial; }

    protected void scale(T entity, PoseStack pose, float partial) { }
}
