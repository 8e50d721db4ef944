/*
 * Renders the jelly rabbit in two passes from one texture sheet: the parent renderer draws the
 * body model, then a registered render layer draws a separately baked shell part over it in the
 * same pose. The shell is tinted by a packed RGB colour looked up for each rabbit and drawn
 * translucent at a fixed alpha, so the body shows through.
 */
package fr.gardalio.isorropia.client.renderer.entities;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.client.model.JellyColors;
import fr.gardalio.isorropia.client.model.ModelJelly;
import fr.gardalio.isorropia.client.model.ModelJellyRabbit;
import fr.gardalio.isorropia.client.model.RenderColors;
import fr.gardalio.isorropia.common.entities.EntityJellyRabbit;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the jelly rabbit: its body, then a translucent jelly shell around it
 * in the colour of its aspect, the way the vanilla slime draws its outer layer.
 */
public class RenderJellyRabbit extends MobRenderer<EntityJellyRabbit, ModelJellyRabbit<EntityJellyRabbit>> {
    /** Body and shell share one sheet; see the two models for the UV layout. */
    private static final ResourceLocation TEXTURE = Isorropia.id("textures/entity/jelly_rabbit.png");

    public RenderJellyRabbit(EntityRendererProvider.Context context) {
        super(context, new ModelJellyRabbit<>(context.bakeLayer(ModelJellyRabbit.LAYER)), 0.3F);
        // The shell is baked as a bare part rather than a model, so nothing here animates it.
        // Adding it as a layer makes it draw after the body on every frame.
        addLayer(new JellyLayer(this, context.bakeLayer(ModelJelly.LAYER)));
    }

    @Override
    public ResourceLocation getTextureLocation(EntityJellyRabbit entity) {
        return TEXTURE;
    }

    private static final class JellyLayer extends RenderLayer<EntityJellyRabbit, ModelJellyRabbit<EntityJellyRabbit>> {
        private final ModelPart jelly;

        JellyLayer(RenderLayerParent<EntityJellyRabbit, ModelJellyRabbit<EntityJellyRabbit>> parent, ModelPart jelly) {
            super(parent);
            this.jelly = jelly;
        }

        @Override
        public void render(PoseStack pose, MultiBufferSource buffers, int light, EntityJellyRabbit rabbit, float limbSwing,
                           float swingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
            // Drawn in the body's pose, so the shell box lines up with the body box.
            final int colour = JellyColors.of(rabbit);
            // The packed 0xRRGGBB colour is split into 0-1 floats, so 0xFF8000 gives 1.0, about
            // 0.5 and 0.0. Alpha comes from JellyColors.ALPHA rather than from the colour's top
            // byte.
            RenderColors.part(jelly, pose, buffers.getBuffer(RenderType.entityTranslucent(TEXTURE)), light, OverlayTexture.NO_OVERLAY,
                    (colour >> 16 & 0xFF) / 255.0F, (colour >> 8 & 0xFF) / 255.0F, (colour & 0xFF) / 255.0F, JellyColors.ALPHA);
        }
    }
}
