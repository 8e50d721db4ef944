// Stand-in for Minecraft's HumanoidModel.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    private static final String[] PARTS = {"head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg"};
    public final ModelPart head, hat, body, rightArm, leftArm, rightLeg, leftLeg;

    public HumanoidModel(ModelPart root) {
        head = root.getChild("head");
        hat = root.getChild("hat");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static MeshDefinition createMesh(float y) {
        MeshDefinition mesh = new MeshDefinition();
        // Per part: texture u, v; box x, y, z, w, h, d; offset x, y.
        float[][] boxes = {{0, 0, -4, -8, -4, 8, 8, 8, 0, 0}, {32, 0, -4.5F, -8.5F, -4.5F, 9, 9, 9, 0, 0}, {16, 16, -4, 0, -2, 8, 12, 4, 0, 0},
                {40, 16, -3, -2, -2, 4, 12, 4, -5, 2}, {40, 16, -1, -2, -2, 4, 12, 4, 5, 2}, {0, 16, -2, 0, -2, 4, 12, 4, -2, 12}, {0, 16, -2, 0, -2, 4, 12, 4, 2, 12}};
        for (int i = 0; i < 7; i++) {
            float[] b = boxes[i];
            mesh.getRoot().addOrReplaceChild(PARTS[i], CubeListBuilder.create().texOffs((int) b[0], (int) b[1]).mirror(i == 4 || i == 6)
                    .addBox(b[2], b[3], b[4], b[5], b[6], b[7]), PartPose.offset(b[8], b[9] + y, 0));
        }
        return mesh;
    }

    public void setupAnim(T entity, float limbSwing, float swingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        hat.xRot = head.xRot = headPitch * Mth.DEG_TO_RAD;
        hat.yRot = head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        // Arms and legs swing with one amplitude here, while Minecraft's humanoid swings its legs
        // wider than its arms and also poses crouching and held items.
        float swing = Mth.cos(limbSwing * 0.6662F) * swingAmount;
        rightArm.xRot = leftLeg.xRot = -swing;
        leftArm.xRot = rightLeg.xRot = swing;
    }

    public void renderToBuffer(PoseStack pose, VertexConsumer consumer, int light, int overlay, int color) {
        for (ModelPart part : new ModelPart[]{head, body, rightArm, leftArm, rightLeg, leftLeg, hat}) part.render(pose, consumer, light, overlay, color);
    }
}
