// Stand-in for Minecraft's PigModel: a quadruped with short legs.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;

public class PigModel<T extends Entity> extends QuadrupedModel<T> {
    public PigModel(ModelPart root) { super(root); }

    /**
     * Has no snout, unlike Minecraft's pig.
     */
    public static LayerDefinition createBodyLayer() { return LayerDefinition.create(createBodyMesh(6), 64, 32); }
}
