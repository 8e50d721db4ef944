/*
 * Builds and animates the jelly rabbit's body model. createBodyLayer lays out five named parts on
 * one 64x32 sheet; the constructor keeps the baked root plus the head and legs, the only parts
 * setupAnim moves, and renderToBuffer draws the whole root so body, ears and tail come along.
 * setupAnim has to run before each render for the head and legs to follow the entity.
 */
package fr.gardalio.isorropia.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import fr.gardalio.isorropia.Isorropia;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/**
 * The jelly rabbit's body: a crouched rabbit with ears, hind legs and a tail,
 * in entity space (y down, 24 px is the ground). {@link ModelJelly} wraps its
 * body in the jelly shell.
 */
public class ModelJellyRabbit<T extends Entity> extends EntityModel<T>
{
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(Isorropia.id("jelly_rabbit"), "main");

    /**
     * Drawn whole; body and tail need no fields because nothing moves them.
     */
    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart legs;

    public ModelJellyRabbit(ModelPart root)
    {
        // These names must match those given in createBodyLayer.
        this.root = root;
        this.head = root.getChild("head");
        this.legs = root.getChild("legs");
    }

    /**
     * Offset 22 plus a box from y -5 to 0 puts the body at y 17 to 22.
     */
    public static LayerDefinition createBodyLayer()
    {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The body spans y 17 to 22 and z -4 to 5; the legs fill the 2 px below it to the ground.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3.0F, -5.0F, -4.0F, 6, 5, 9), PartPose.offset(0.0F, 22.0F, 0.0F));
        // The ears ride on the head so they follow its turn.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(32, 0).addBox(-2.5F, -4.0F, -5.0F, 5, 4, 5)
                .texOffs(52, 0).addBox(-2.5F, -9.0F, -2.0F, 2, 5, 1)
                .texOffs(52, 0).mirror().addBox(0.5F, -9.0F, -2.0F, 2, 5, 1), PartPose.offset(0.0F, 19.0F, -3.0F));
        // Both hind legs are boxes of one part, so they swing together; offset (0, 22, 2.5) places
        // them at y 22 to 24, z 1 to 4, under the body's rear.
        root.addOrReplaceChild("legs", CubeListBuilder.create()
                .texOffs(32, 10).addBox(-3.0F, 0.0F, -1.5F, 2, 2, 3)
                .texOffs(32, 10).mirror().addBox(1.0F, 0.0F, -1.5F, 2, 2, 3), PartPose.offset(0.0F, 22.0F, 2.5F));
        // Tail spans y 17 to 19 and z 5 to 7, starting at the body's back face at z 5.
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(42, 10).addBox(-1.0F, -1.0F, 0.0F, 2, 2, 2), PartPose.offset(0.0F, 18.0F, 5.0F));
        // Body 30x14 at (0,0), head 20x9 at (32,0), ear 6x6 at (52,0), leg 10x5 at (32,10), tail
        // 8x4 at (42,10); ModelJelly's shell uses the rows from 16 down.
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float swingAmount, float ageInTicks, float netHeadYaw, float headPitch)
    {
        // Entity angles arrive in degrees; model parts rotate in radians.
        head.xRot = headPitch * Mth.DEG_TO_RAD;
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        // The hind legs kick back as the rabbit hops along.
        legs.xRot = Mth.cos(limbSwing * 0.6662F) * swingAmount;
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color)
    {
        // Renders every child of the root with the given packed colour.
        root.render(pose, buffer, packedLight, packedOverlay, color);
    }
}
