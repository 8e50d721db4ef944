// Stand-in for Minecraft's CowModel: a quadruped with long legs.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;

public class CowModel<T extends Entity> extends QuadrupedModel<T> {
    public CowModel(ModelPart root) { super(root); }

    /**
     * Has no horns or udder, unlike Minecraft.
     */
    public static LayerDefinition createBodyLayer() { return LayerDefinition.create(createBodyMesh(12), 64, 32); }
}
