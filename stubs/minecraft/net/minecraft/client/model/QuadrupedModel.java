// Stand-in for Minecraft's QuadrupedModel: head, body and four legs.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

public class QuadrupedModel<T extends Entity> extends EntityModel<T> {
    private final ModelPart root, head;

    protected QuadrupedModel(ModelPart root) {
        this.root = root;
        head = root.getChild("head");
    }

    public static MeshDefinition createBodyMesh(int legHeight) {
        MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("head", CubeListBuilder.create().addBox(-4, -4, -8, 8, 8, 8), PartPose.offset(0, 18 - legHeight, -6));
        mesh.getRoot().addOrReplaceChild("body", CubeListBuilder.create().texOffs(28, 8).addBox(-5, -10, -7, 10, 16, 8),
                PartPose.offsetAndRotation(0, 17 - legHeight, 2, (float) Math.PI / 2, 0, 0));
        for (int i = 0; i < 4; i++) {
            // Legs are named leg0 to leg3 here, not right_hind_leg and similar as in Minecraft.
            mesh.getRoot().addOrReplaceChild("leg" + i, CubeListBuilder.create().texOffs(0, 16).addBox(-2, 0, -2, 4, legHeight, 4), PartPose.offset(i % 2 * 6 - 3, 24 - legHeight, i < 2 ? 7 : -5));
        }
        return mesh;
    }

    /**
     * Only the head turns here; Minecraft's quadruped also swings its legs.
     */
    public void setupAnim(T entity, float limbSwing, float swingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.xRot = headPitch * Mth.DEG_TO_RAD;
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
    }

    public void renderToBuffer(PoseStack pose, VertexConsumer consumer, int light, int overlay, int color) { root.render(pose, consumer, light, overlay, color); }
}
