/*
 * Defines the recombinator mesh as two parts so the pearl can be posed apart from the frame.
 * "body" merges eleven boxes, and "pearl" is a 4x4x4 cube centred on its own pivot.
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
 * The recombinator: a base plate, four posts and a top cap with arms, built as
 * one body part, plus a separate pearl part.
 */
public final class RecombinatorModel
{
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(Isorropia.id("recombinator"), "main");

    /** The pearl part's resting Y offset. */
    public static final float PEARL_REST_Y = 8.0F;

    private RecombinatorModel()
    {
    }

    /** Atlas 64x64. */
    public static LayerDefinition createBodyLayer()
    {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // mirror() applies to every box added after it on this builder, so all eleven body boxes
        // are mirrored; the pearl uses a separate builder and is not.
        root.addOrReplaceChild("body", CubeListBuilder.create().mirror()
                .texOffs(0, 0).addBox(-8, 0, -8, 16, 4, 16)
                .texOffs(0, 28).addBox(-1, 4, 7, 2, 8, 1)
                .texOffs(0, 28).addBox(-1, 4, -8, 2, 8, 1)
                .texOffs(6, 28).addBox(-8, 4, -1, 1, 8, 2)
                .texOffs(6, 28).addBox(7, 4, -1, 1, 8, 2)
                .texOffs(0, 38).addBox(-4, 12, -4, 8, 2, 8)
                .texOffs(0, 48).addBox(-2, 14, -2, 4, 2, 4)
                .texOffs(0, 54).addBox(-1, 12, 4, 2, 1, 4)
                .texOffs(0, 54).addBox(-1, 12, -8, 2, 1, 4)
                .texOffs(0, 59).addBox(4, 12, -1, 4, 1, 2)
                .texOffs(0, 59).addBox(-8, 12, -1, 4, 1, 2), PartPose.ZERO);

        root.addOrReplaceChild("pearl", CubeListBuilder.create()
                .texOffs(0, 20).addBox(-2, -2, -2, 4, 4, 4), PartPose.offset(0, PEARL_REST_Y, 0));
        // The lowest UV rows in use, an arm at V 59 needing 2+1 texels, end at 62, within the
        // 64-high texture.
        return LayerDefinition.create(mesh, 64, 64);
    }
}
