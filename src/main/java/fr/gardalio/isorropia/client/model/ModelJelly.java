/*
 * Defines the translucent jelly shell drawn around the jelly rabbit's body, with its layer key.
 * The mesh is a single unposed box, so it has no animation and is drawn as baked.
 */
package fr.gardalio.isorropia.client.model;

import fr.gardalio.isorropia.Isorropia;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;

/**
 * The jelly shell around a jelly rabbit's body: one box half a pixel larger
 * than {@link ModelJellyRabbit}'s body on every side, in the same entity space,
 * drawn translucent and tinted by the rabbit's aspect.
 */
public final class ModelJelly
{
    /**
     * Key pairing this layer definition with the model part baked from it.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(Isorropia.id("jelly"), "main");

    private ModelJelly()
    {
    }

    public static LayerDefinition createBodyLayer()
    {
        // 7x6x10 against the body's 6x5x9, covering x -3.5 to 3.5, y 16.5 to 22.5, z -4.5 to 5.5;
        // any change to the body's box needs the same change here.
        MeshDefinition mesh = new MeshDefinition();
        // The rabbit's body spans x -3..3, y 17..22, z -4..5.
        mesh.getRoot().addOrReplaceChild("jelly", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-3.5F, 16.5F, -4.5F, 7, 6, 10), PartPose.ZERO);
        // Same 64x32 sheet as the rabbit; the shell's 34x16 box UV sits below the body parts.
        return LayerDefinition.create(mesh, 64, 32);
    }
}
