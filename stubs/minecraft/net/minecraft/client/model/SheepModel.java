// Stand-in for Minecraft's SheepModel: head, body and four legs.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.Entity;

public class SheepModel<T extends Entity> extends EntityModel<T> {
    private final ModelPart root;

    public SheepModel(ModelPart root) { this.root = root; }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("head", CubeListBuilder.create().addBox(-3, -4, -6, 6, 6, 8), PartPose.offset(0, 6, -8));
        mesh.getRoot().addOrReplaceChild("body", CubeListBuilder.create().texOffs(28, 8).addBox(-4, -8, -8, 8, 8, 16), PartPose.offset(0, 12, 0));
        for (int i = 0; i < 4; i++) {
            mesh.getRoot().addOrReplaceChild("leg" + i, CubeListBuilder.create().texOffs(0, 16).addBox(-2, 0, -2, 4, 12, 4), PartPose.offset(i % 2 * 6 - 3, 12, i < 2 ? 7 : -5));
        }
        return LayerDefinition.create(mesh, 64, 32);
    }

    /**
     * Only the head turns; Minecraft's sheep also swings its legs and lowers its head to graze.
     */
    public void setupAnim(T entity, float limbSwing, float swingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        root.getChild("head").xRot = (float) Math.toRadians(headPitch);
        root.getChild("head").yRot = (float) Math.toRadians(netHeadYaw);
    }

    public void renderToBuffer(PoseStack pose, VertexConsumer consumer, int light, int overlay, int color) { root.render(pose, consumer, light, overlay, color); }
}
