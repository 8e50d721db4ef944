/*
 * Declares the mesh of the blood infuser's block-entity model and the layer key it is registered
 * and baked under. createBodyLayer stacks three unposed boxes on the root so they fill the block
 * from floor to top without gaps.
 */
package fr.gardalio.isorropia.client.model;

import fr.gardalio.isorropia.Isorropia;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The blood infuser: a foot, a column and a basin on top, in entity
 * coordinates (y down), so y 24 is the block floor and y 8 its top.
 * The renderer draws the baked root whole.
 */
public final class BloodInfuserModel
{
    /**
     * Key under which createBodyLayer's definition is registered and later baked.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(Isorropia.id("blood_infuser"), "main");

    private BloodInfuserModel()
    {
    }

    public static LayerDefinition createBodyLayer()
    {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Foot 16x3x16 on the floor, column 8x10x8 above it, basin 14x3x14 closing the block top.
        root.addOrReplaceChild("foot", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-8, 21, -8, 16, 3, 16), PartPose.ZERO);
        // Foot spans y 21 to 24, column 11 to 21, basin 8 to 11: each box starts where the one
        // below it ends.
        root.addOrReplaceChild("column", CubeListBuilder.create()
                .texOffs(0, 19).addBox(-4, 11, -4, 8, 10, 8), PartPose.ZERO);
        root.addOrReplaceChild("basin", CubeListBuilder.create()
                .texOffs(0, 37).addBox(-7, 8, -7, 14, 3, 14), PartPose.ZERO);
        // Box UV blocks: foot 64x19 at (0,0), column 32x18 at (0,19), basin 56x17 at (0,37).
        return LayerDefinition.create(mesh, 64, 64);
    }
}
