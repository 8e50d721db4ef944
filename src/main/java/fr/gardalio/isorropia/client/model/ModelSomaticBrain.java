/*
 * Defines the somatic brain's mesh and keeps its baked part for the code that draws it on the
 * wearer's head. Both lobes belong to one part, so any transform applied to brain() moves them
 * together.
 */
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
 * The somatic brain worn on the head: two lobes centred on x/z that grow
 * upward (negative y) from y 0, which the curio renderer puts on the crown.
 */
public final class ModelSomaticBrain
{
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(Isorropia.id("somatic_brain"), "main");

    /**
     * Baked part holding both lobes.
     */
    private final ModelPart brain;

    public ModelSomaticBrain(ModelPart root)
    {
        // The name must match the one given in createBodyLayer.
        this.brain = root.getChild("brain");
    }

    public static LayerDefinition createBodyLayer()
    {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Two 4x4x8 lobes side by side, together as wide and deep as the head; the right lobe is
        // mirrored.
        root.addOrReplaceChild("brain", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4, -4, -4, 4, 4, 8)
                .texOffs(0, 12).mirror().addBox(0, -4, -4, 4, 4, 8), PartPose.ZERO);
        // Each lobe's UV block is 2*(8+4) = 24 wide and 8+4 = 12 tall.
        return LayerDefinition.create(mesh, 32, 32);
    }

    /**
     * Returns the baked part itself, so callers can pose or render it directly.
     */
    public ModelPart brain()
    {
        return brain;
    }
}
