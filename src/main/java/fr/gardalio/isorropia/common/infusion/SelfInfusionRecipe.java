/*
 * Immutable record of one self-infusion recipe, built from one JSON object in the self_infusions
 * folder. It holds the infusion id it grants, an optional research gate, the well ingredients,
 * aspect amounts and an instability value.
 */
package fr.gardalio.isorropia.common.infusion;

import com.google.gson.JsonObject;

import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.research.ResearchKey;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * A recipe that grants the player a self-infusion, parsed from a JSON entry in the
 * {@code self_infusions} datapack folder.
 */
public record SelfInfusionRecipe(
        ResourceLocation id,
        ResourceLocation infusion,
        @Nullable ResearchKey research,
        List<Ingredient> components,
        Map<AspectId, Integer> aspects,
        int instability) {

    /**
     * infusion is required, and a missing key or an unparsable id throws, so the loader skips the
     * file. instability defaults to 0.
     */
    public static SelfInfusionRecipe fromJson(ResourceLocation id, JsonObject json) {
        return new SelfInfusionRecipe(
                id,
                ResourceLocation.parse(GsonHelper.getAsString(json, "infusion")),
                InfusionJson.research(json),
                InfusionJson.ingredients(json),
                InfusionJson.aspects(json),
                GsonHelper.getAsInt(json, "instability", 0));
    }
}
