/*
 * Defines the single-cube mesh of the ethereal shard and its layer key; every step that shapes it
 * into a crystal is the renderer's transform, not part of this mesh.
 */
package fr.gardalio.isorropia.client.model;

import fr.gardalio.isorropia.Isorropia;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;

/**
 * The ethereal shard's crystal: one 16-pixel box centred on x/z with y up,
 * running from 4 to 20. The renderer squeezes it into a thin crystal
 * standing on the block floor.
 */
public final class EtherealShardModel
{
    /**
     * Key pairing this layer definition with the model part baked from it.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(Isorropia.id("ethereal_shard"), "main");

    private EtherealShardModel()
    {
    }

    public static LayerDefinition createBodyLayer()
    {
        // The box spans x and z from -8 to 8 and y from 4 to 20: a full 16 px cube with no pose
        // offset.
        MeshDefinition mesh = new MeshDefinition();
        // The renderer looks the part up by this name.
        mesh.getRoot().addOrReplaceChild("crystal",
                CubeListBuilder.create().texOffs(0, 0).addBox(-8, 4, -8, 16, 16, 16),
                PartPose.ZERO);
        // A 16-pixel cube's UV block is 64 wide and 32 tall.
        return LayerDefinition.create(mesh, 64, 32);
    }
}
