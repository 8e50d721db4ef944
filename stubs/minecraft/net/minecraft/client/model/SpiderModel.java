// Stand-in for Minecraft's SpiderModel: head, body and eight legs.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.Entity;

public class SpiderModel<T extends Entity> extends QuadrupedModel<T> {
    /**
     * Only the head turns; Minecraft's spider also moves its eight legs.
     */
    public SpiderModel(ModelPart root) { super(root); }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(32, 4).addBox(-4, -4, -8, 8, 8, 8), PartPose.offset(0, 15, -3));
        root.addOrReplaceChild("body", CubeListBuilder.create().addBox(-3, -3, -3, 6, 6, 6).texOffs(0, 12).addBox(-5, -4, 3, 10, 8, 12), PartPose.offset(0, 15, 0));
        for (int i = 0; i < 8; i++) {
            root.addOrReplaceChild("leg" + i, CubeListBuilder.create().texOffs(18, 0).addBox(i % 2 == 0 ? -15 : -1, -1, -1, 16, 2, 2),
                    PartPose.offsetAndRotation(i % 2 == 0 ? -4 : 4, 15, 2 - i / 2 * 1.5F, 0, 0, (i % 2 == 0 ? 1 : -1) * 0.6F));
        }
        return LayerDefinition.create(mesh, 64, 32);
    }
}
