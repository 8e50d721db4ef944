/*
 * Renders a wall label as one or two textured squares in the entity's own turned frame: a cutout
 * quad for the blank label and, when the label carries an aspect, a smaller translucent quad just
 * in front of it with that aspect's icon tinted by the aspect's colour. Both go through the same
 * quad helper, which writes corners, texture coordinates, colour and an outward normal. The pose
 * is popped before the base renderer runs.
 */
package fr.gardalio.isorropia.client.renderer.entities;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.tc4port.thaumcraft.api.aspect.AspectApi;
import dev.tc4port.thaumcraft.api.aspect.AspectDefinition;
import dev.tc4port.thaumcraft.api.aspect.AspectId;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.client.model.RenderColors;
import fr.gardalio.isorropia.common.entities.EntityHangingLabel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws an essentia label flat against its wall: the blank label, and over it
 * the icon of its aspect in the aspect's colour.
 */
public class RenderHangingLabel extends EntityRenderer<EntityHangingLabel> {
    private static final ResourceLocation LABEL = Isorropia.id("textures/entity/label.png");
    /** Half sizes in blocks: the label fills its 0.5 box, the icon sits inside its border. */
    private static final float LABEL_HALF = 0.25F;
    /**
     * 0.1875 gives a 0.375 block icon, which leaves a 0.0625 block border on each side of the 0.5
     * block label.
     */
    private static final float ICON_HALF = 0.1875F;

    public RenderHangingLabel(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(EntityHangingLabel label, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        // The position is the bottom of the box; the label hangs at its centre. After the turn,
        // local -Z points out of the wall.
        pose.translate(0.0F, label.getBbHeight() / 2.0F, 0.0F);
        pose.mulPose(Axis.YP.rotationDegrees(180.0F - label.getYRot()));
        quad(pose, buffers.getBuffer(RenderType.entityCutout(LABEL)), light, LABEL_HALF, 0.0F, 0xFFFFFF);
        final AspectId aspect = label.getAspect();
        // A blank label shows no icon.
        if (aspect != null) {
            // An aspect id with no registered definition still draws its icon, only untinted.
            final AspectDefinition definition = AspectApi.get(aspect);
            // The icon keeps the aspect id's namespace and uses its path as the file name, so an
            // id whose path is ignis resolves to textures/aspects/ignis.png in that namespace.
            final ResourceLocation icon = aspect.value().withPath("textures/aspects/" + aspect.value().getPath() + ".png");
            // Lifted off the label so the two faces do not fight.
            quad(pose, buffers.getBuffer(RenderType.entityTranslucent(icon)), light, ICON_HALF, -0.002F,
                    definition == null ? 0xFFFFFF : definition.color());
        }
        pose.popPose();
        super.render(label, entityYaw, partialTick, pose, buffers, light);
    }

    /** A square of the whole texture facing local -Z, tinted with an RGB colour. */
    private static void quad(PoseStack pose, VertexConsumer vc, int light, float half, float z, int rgb) {
        for (int corner = 0; corner < 4; corner++) {
            final float u = corner == 1 || corner == 2 ? 1.0F : 0.0F;
            final float v = corner < 2 ? 1.0F : 0.0F;
            // Corner 0 (u 0, v 1) sits at (half, -half), and x shrinks as u grows, which mirrors
            // the texture so it reads correctly from the -Z side. The packed colour splits into
            // 0-255 channels, so 0x3366FF gives 51, 102 and 255.
            RenderColors.vertex(vc, pose.last(), (1.0F - u * 2.0F) * half, (1.0F - v * 2.0F) * half, z, u, v, OverlayTexture.NO_OVERLAY, light,
                    rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF, 0xFF, 0.0F, 0.0F, -1.0F);
        }
    }

    @Override
    public ResourceLocation getTextureLocation(EntityHangingLabel label) {
        return LABEL;
    }
}
