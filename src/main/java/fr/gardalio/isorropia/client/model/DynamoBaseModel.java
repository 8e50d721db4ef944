/*
 * Defines the mesh for one flat plate part and a way to look it up: createBodyLayer registers a
 * single box under the child name "plate", and plate() fetches that child back from a baked root,
 * so both must use the same name.
 */
package fr.gardalio.isorropia.client.model;

import fr.gardalio.isorropia.Isorropia;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;

/**
 * The dynamo base: a single wide, flat plate (16x1x16 px) lying horizontally,
 * the thickness drawn along Y. The box starts at local (0,0,0).
 */
public final class DynamoBaseModel
{
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(Isorropia.id("dynamo_base"), "main");

    private DynamoBaseModel()
    {
    }

    public static LayerDefinition createBodyLayer()
    {
        MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("plate",
                CubeListBuilder.create().texOffs(0, 0).mirror().addBox(0.0F, 0.0F, 0.0F, 16, 1, 16),
                PartPose.ZERO);
        // A 16x1x16 box unwraps to 2*(16+16)=64 by 16+1=17 texels from offset (0,0), so it fits
        // within this 64x32 texture.
        return LayerDefinition.create(mesh, 64, 32);
    }

    public static ModelPart plate(ModelPart part)
    {
        return part.getChild("plate");
    }
}
