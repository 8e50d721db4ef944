/*
 * Renders the ore pig on a baked vanilla pig model and picks its texture from the ore string the
 * entity reports. An empty string means the plain skin; any other string maps to a file named
 * after it under textures/entity/ore_pig. These locations are built lazily and kept in a map owned
 * by the renderer.
 */
package fr.gardalio.isorropia.client.renderer.entities;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.entities.EntityOrePig;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.PigModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the ore pig on the vanilla pig model, with a skin picked by the ore it
 * was infused with ("ore_pig/iron.png" for iron), or the plain ore pig skin
 * before its infusion.
 */
public class RenderOrePig extends MobRenderer<EntityOrePig, PigModel<EntityOrePig>> {
    private static final ResourceLocation PLAIN = Isorropia.id("textures/entity/ore_pig.png");

    /** One location per material, so none is built per frame. */
    private final Map<String, ResourceLocation> skins = new HashMap<>();

    public RenderOrePig(EntityRendererProvider.Context context) {
        super(context, new PigModel<>(context.bakeLayer(ModelLayers.PIG)), 0.7F);
    }

    @Override
    public ResourceLocation getTextureLocation(EntityOrePig entity) {
        final String ore = entity.getOre();
        // getOre must not return null. Each distinct ore string is built into a location the first
        // time it is seen and stays cached for the renderer's life.
        return ore.isEmpty() ? PLAIN : skins.computeIfAbsent(ore, o -> Isorropia.id("textures/entity/ore_pig/" + o + ".png"));
    }
}
