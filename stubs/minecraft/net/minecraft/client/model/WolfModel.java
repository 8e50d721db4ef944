// Stand-in for Minecraft's WolfModel: a quadruped mesh.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;

public class WolfModel<T extends Entity> extends QuadrupedModel<T> {
    public WolfModel(ModelPart root) { super(root); }

    /**
     * No ears, tail or mane, unlike Minecraft.
     */
    public static LayerDefinition createBodyLayer() { return LayerDefinition.create(createBodyMesh(8), 64, 32); }
}
