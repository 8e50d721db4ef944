// Stand-in for Minecraft's ChickenModel: head, body, two legs and two wings.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.Entity;

public class ChickenModel<T extends Entity> extends QuadrupedModel<T> {
    /**
     * Only the head animates here; Minecraft's chicken also moves legs and wings.
     */
    public ChickenModel(ModelPart root) { super(root); }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Has no beak or wattle, unlike Minecraft's chicken.
        root.addOrReplaceChild("head", CubeListBuilder.create().addBox(-2, -6, -2, 4, 6, 3), PartPose.offset(0, 15, -4));
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 9).addBox(-3, -4, -3, 6, 8, 6), PartPose.offsetAndRotation(0, 16, 0, (float) Math.PI / 2, 0, 0));
        for (int i = 0; i < 2; i++) {
            root.addOrReplaceChild("leg" + i, CubeListBuilder.create().texOffs(26, 0).addBox(-1, 0, -3, 3, 5, 3), PartPose.offset(i * 3 - 2, 19, 1));
            root.addOrReplaceChild("wing" + i, CubeListBuilder.create().texOffs(24, 13).addBox(0, 0, -3, 1, 4, 6), PartPose.offset(i * 7 - 4, 13, 0));
        }
        return LayerDefinition.create(mesh, 64, 32);
    }
}
