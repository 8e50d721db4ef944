package fr.gardalio.isorropia.client.model;

import fr.gardalio.isorropia.Isorropia;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The modified matrix: the matrix's outer box plus a second, same-sized box,
 * the overlay, textured from the lower half of the atlas.
 */
public final class MatrixCubeModel
{
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(Isorropia.id("modified_matrix"), "main");

    private final ModelPart base;
    private final ModelPart overlay;

    public MatrixCubeModel(ModelPart root)
    {
        // Both names must match those given in createBodyLayer.
        this.base = root.getChild("base");
        this.overlay = root.getChild("overlay");
    }

    public static LayerDefinition createBodyLayer()
    {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("base", cube(0), PartPose.ZERO);
        // The overlay has the same box and pose as the base, so it covers it exactly and differs
        // only in its texture rows.
        root.addOrReplaceChild("overlay", cube(32), PartPose.ZERO);
        // A 16-pixel cube's UV block is 2*(16+16) = 64 wide and 16+16 = 32 tall, so the base uses
        // V 0 to 31 and the overlay uses V 32 to 63.
        return LayerDefinition.create(mesh, 64, 64);
    }

    private static CubeListBuilder cube(int textureV)
    {
        // Centred on the origin, from -8 to 8 on every axis.
        return CubeListBuilder.create().texOffs(0, textureV).addBox(-8, -8, -8, 16, 16, 16);
    }

    public ModelPart base()
    {
        return base;
    }

    /** The overlay box; it has the same size as the base. */
    public ModelPart overlay()
    {
        return overlay;
    }
}
