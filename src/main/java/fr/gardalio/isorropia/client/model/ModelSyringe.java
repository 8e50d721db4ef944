/*
 * Builds a four-part syringe along the X axis and hands out each baked part on its own, so a
 * renderer can draw or move them one by one. createBodyLayer defines the boxes under fixed child
 * names, and the constructor looks up those same names in the baked root. The two plunger
 * children, "plunger_a" and "plunger_b", are exposed as the rod and the head.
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
 * The syringe model, with the needle and plunger broken out as their own parts.
 * All parts sit at the origin and run along the X axis.
 */
public final class ModelSyringe
{
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(Isorropia.id("syringe"), "main");

    private final ModelPart body;
    private final ModelPart needle;
    private final ModelPart plungerRod;
    private final ModelPart plungerHead;

    public ModelSyringe(ModelPart root)
    {
        this.body = root.getChild("body");
        this.needle = root.getChild("needle");
        this.plungerRod = root.getChild("plunger_a");
        this.plungerHead = root.getChild("plunger_b");
    }

    public static LayerDefinition createBodyLayer()
    {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.5F, -1.5F, -1.5F, 9, 3, 3), PartPose.ZERO);
        // The needle spans x -8.5 to -4.5, so it ends exactly where the body's -4.5 face begins.
        root.addOrReplaceChild("needle", CubeListBuilder.create()
                .texOffs(25, 0).addBox(-8.5F, -0.5F, -0.5F, 4, 1, 1), PartPose.ZERO);
        root.addOrReplaceChild("plunger_a", CubeListBuilder.create()
                .texOffs(0, 8).addBox(4.5F, -0.5F, -0.5F, 1, 1, 1), PartPose.ZERO);
        // The head shares the rod's x range of 4.5 to 5.5 but has the body's 3x3 cross-section, so
        // at rest the 1x1 rod sits inside it.
        root.addOrReplaceChild("plunger_b", CubeListBuilder.create()
                .texOffs(0, 12).addBox(4.5F, -1.5F, -1.5F, 1, 3, 3), PartPose.ZERO);
        // The widest unwrap, the body's 2*(3+9)=24 texels, and the needle's 25+10=35 both stay
        // within the 64-wide texture.
        return LayerDefinition.create(mesh, 64, 32);
    }

    public ModelPart body()
    {
        return body;
    }

    public ModelPart needle()
    {
        return needle;
    }

    /** The plunger's two parts: the thin rod and the wider head behind the body. */
    public ModelPart plungerRod()
    {
        return plungerRod;
    }

    public ModelPart plungerHead()
    {
        return plungerHead;
    }
}
