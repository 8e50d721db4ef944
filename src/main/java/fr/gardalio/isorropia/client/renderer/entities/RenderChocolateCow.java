/*
 * Renders the chocolate cow as a vanilla cow with its skin swapped: the model is baked from the
 * vanilla cow layer, and the one constant texture is returned for every entity, so no state of the
 * cow changes its look.
 */
package fr.gardalio.isorropia.client.renderer.entities;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.entities.EntityChocow;

import net.minecraft.client.model.CowModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the chocolate cow on the vanilla cow model with a chocolate skin.
 */
public class RenderChocolateCow extends MobRenderer<EntityChocow, CowModel<EntityChocow>> {
    private static final ResourceLocation TEXTURE = Isorropia.id("textures/entity/chocolate_cow.png");

    public RenderChocolateCow(EntityRendererProvider.Context context) {
        // 0.7 is the shadow radius in blocks.
        super(context, new CowModel<>(context.bakeLayer(ModelLayers.COW)), 0.7F);
    }

    @Override
    public ResourceLocation getTextureLocation(EntityChocow entity) {
        return TEXTURE;
    }
}
