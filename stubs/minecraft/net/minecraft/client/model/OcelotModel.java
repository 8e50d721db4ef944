// Stand-in for Minecraft's OcelotModel: a quadruped mesh.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;

public class OcelotModel<T extends Entity> extends QuadrupedModel<T> {
    public OcelotModel(ModelPart root) { super(root); }

    /**
     * Has no tail, unlike Minecraft's ocelot.
     */
    public static LayerDefinition createBodyLayer() { return LayerDefinition.create(createBodyMesh(6), 64, 32); }
}
