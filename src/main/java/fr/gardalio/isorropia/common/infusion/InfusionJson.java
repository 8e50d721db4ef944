/*
 * Parses the JSON fields shared by infusion recipes: research key, component ingredients, aspect
 * costs, vis costs and attribute operations. Ingredients are read with registry-aware ops when the
 * static registries field is set, and with plain JSON ops otherwise. The returned lists and maps
 * are unmodifiable, and bad values surface as JsonParseException or the exceptions of the parsers
 * used.
 */
package fr.gardalio.isorropia.common.infusion;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.api.research.ResearchKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Shared JSON parsers for Isorropia infusion recipes.
 */
public final class InfusionJson {
	/**
	 * Set from outside this class; while null, the one-argument ingredients overload parses
	 * without registry context.
	 */
	@Nullable
	static HolderLookup.Provider registries;

	private InfusionJson() {
	}

	@Nullable
	static ResearchKey research(final JsonObject json) {
		final String research = GsonHelper.getAsString(json, "research", "");
		// A missing or empty research string means the recipe needs no research.
		return research.isEmpty() ? null : ResearchKey.parse(research);
	}

	/** Parses ingredients using the currently available dynamic registry context, when any. */
	public static List<Ingredient> ingredients(final JsonObject json) {
		return ingredients(json, registries);
	}

	public static List<Ingredient> ingredients(final JsonObject json, @Nullable final HolderLookup.Provider registries) {
		final DynamicOps<JsonElement> ops = registries == null ? JsonOps.INSTANCE : RegistryOps.create(JsonOps.INSTANCE, registries);
		final List<Ingredient> ingredients = new ArrayList<>();
		for (final JsonElement element : GsonHelper.getAsJsonArray(json, "components", new JsonArray())) {
			final int count;
			final JsonElement ingredient;
			// An object with a count is copied and the count removed, so the caller's JSON stays
			// unchanged and only ingredient fields reach the codec;
			// {"item":"minecraft:stick","count":3} adds the same Ingredient three times, and a
			// count of 0 or less adds none.
			if (element.isJsonObject() && element.getAsJsonObject().has("count")) {
				count = GsonHelper.getAsInt(element.getAsJsonObject(), "count", 1);
				ingredient = element.getAsJsonObject().deepCopy();
				ingredient.getAsJsonObject().remove("count");
			} else {
				count = 1;
				ingredient = element;
			}
			// CODEC_NONEMPTY rejects an empty ingredient, and any codec error is rethrown as
			// JsonParseException.
			final Ingredient parsed = Ingredient.CODEC_NONEMPTY.parse(ops, ingredient).getOrThrow(JsonParseException::new);
			for (int i = 0; i < count; i++) {
				ingredients.add(parsed);
			}
		}
		return List.copyOf(ingredients);
	}

	static Map<AspectId, Integer> aspects(final JsonObject json) {
		final Map<AspectId, Integer> aspects = new LinkedHashMap<>();
		for (final Map.Entry<String, JsonElement> entry : GsonHelper.getAsJsonObject(json, "aspects", new JsonObject()).entrySet()) {
			final int amount = entry.getValue().getAsInt();
			// Zero or negative amounts fail the recipe; two keys that parse to the same AspectId
			// have their amounts summed.
			if (amount <= 0) {
				throw new JsonParseException("Aspect amounts must be positive: " + entry.getKey());
			}
			aspects.merge(AspectId.parse(entry.getKey()), amount, Integer::sum);
		}
		return Collections.unmodifiableMap(aspects);
	}

	static Map<VisChannel, Integer> vis(final JsonObject json) {
		final Map<VisChannel, Integer> vis = new LinkedHashMap<>();
		for (final Map.Entry<String, JsonElement> entry : GsonHelper.getAsJsonObject(json, "vis", new JsonObject()).entrySet()) {
			// Keys are upper-cased to match VisChannel names, and an unknown channel makes valueOf
			// throw IllegalArgumentException; amounts are not range-checked.
			vis.put(VisChannel.valueOf(entry.getKey().toUpperCase(Locale.ROOT)), entry.getValue().getAsInt());
		}
		return Collections.unmodifiableMap(vis);
	}

	static AttributeModifier.Operation operation(final String name) {
		// Maps the JSON operation names onto the three AttributeModifier operations; any other
		// name fails parsing.
		return switch (name) {
			case "addition" -> AttributeModifier.Operation.ADD_VALUE;
			case "multiply_base" -> AttributeModifier.Operation.ADD_MULTIPLIED_BASE;
			case "multiply_total" -> AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL;
			default -> throw new JsonParseException("Unknown attribute operation " + name);
		};
	}
}
