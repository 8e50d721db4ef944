/*
 * Draws the somatic brain model on the head of an entity wearing it in a Curios slot, but only
 * when the wearer's renderer uses a humanoid model. The pose is built from the head's own
 * transform, a sneak offset, a lift and a scale, all pushed and popped around a single untinted
 * draw.
 */
package fr.gardalio.isorropia.client.curio;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.client.model.ModelSomaticBrain;
import fr.gardalio.isorropia.client.model.RenderColors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

public class SomaticBrainCurioRenderer implements ICurioRenderer
{
    /**
     * Bound through an entity cutout, no-cull render type, so both faces of each polygon are drawn
     * and transparent texels are discarded.
     */
    private static final ResourceLocation TEXTURE
            = Isorropia.id("textures/entity/somatic_brain.png");

    // The brain is lifted onto the crown of the head and shrunk slightly.
    private static final float SCALE = 0.9955F;
    private static final float CROWN = -0.5F;

    private final ModelSomaticBrain model;

    public SomaticBrainCurioRenderer()
    {
        // The layer is baked once here, so the renderer must be built after the client's entity
        // model set is available.
        this.model = new ModelSomaticBrain(
                Minecraft.getInstance().getEntityModels()
                         .bakeLayer(ModelSomaticBrain.LAYER));
    }

    @Override
    public <T extends LivingEntity, M extends EntityModel<T>> void render(
            ItemStack stack, SlotContext slotContext, PoseStack poseStack,
            RenderLayerParent<T, M> renderLayerParent, MultiBufferSource buffer,
            int packedLight, float limbSwing, float limbSwingAmount,
            float partialTicks, float ageInTicks, float netHeadYaw,
            float headPitch)
    {
        // Wearers with non-humanoid models have no head part to follow, so nothing is drawn for
        // them.
        if (!(renderLayerParent.getModel() instanceof HumanoidModel<?> headModel))
            return;

        poseStack.pushPose();

        // Applying the head transform first makes the brain follow head yaw and pitch; the later
        // translate and scale are then in head space.
        headModel.head.translateAndRotate(poseStack);
        ICurioRenderer.translateIfSneaking(poseStack, slotContext.entity());

        // Translating before scaling keeps the lift at a full half unit rather than 0.9955 of it.
        poseStack.translate(0.0F, CROWN, 0.0F);
        poseStack.scale(SCALE, SCALE, SCALE);

        VertexConsumer consumer = buffer.getBuffer(
                RenderType.entityCutoutNoCull(TEXTURE));

        // White at full alpha leaves the texture colours unchanged.
        RenderColors.part(
                this.model.brain(), poseStack, consumer, packedLight,
                OverlayTexture.NO_OVERLAY,
                1.0F, 1.0F, 1.0F, 1.0F
                                );

        poseStack.popPose();
    }
}
