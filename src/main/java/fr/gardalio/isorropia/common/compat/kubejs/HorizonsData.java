package fr.gardalio.isorropia.common.compat.kubejs;

import com.google.gson.JsonObject;

import dev.latvian.mods.kubejs.generator.KubeDataGenerator;

import net.minecraft.resources.ResourceLocation;

/**
 * The {@code ThaumicHorizons} binding: writes creature and self Infusion recipes through the
 * KubeJS data generator. {@link #removeCreature} and {@link #removeSelf} write an overriding
 * {@code {"enabled": false}} recipe at the same path.
 */
public final class HorizonsData {

	private HorizonsData() {
	}

	public static void creature(KubeDataGenerator generator, String name, JsonObject json) {
		// Writes a deep copy, so the object the script passed in is not the one handed to the
		// generator.
		generator.json(path(name, "creature_infusions"), json.deepCopy());
	}

	public static void self(KubeDataGenerator generator, String name, JsonObject json) {
		generator.json(path(name, "self_infusions"), json.deepCopy());
	}

	/**
	 * Writes to the same id as the recipe it removes, which is how it overrides that recipe.
	 */
	public static void removeCreature(KubeDataGenerator generator, String name) {
		creature(generator, name, disabled());
	}

	public static void removeSelf(KubeDataGenerator generator, String name) {
		self(generator, name, disabled());
	}

	private static ResourceLocation path(String name, String folder) {
		// A name without a namespace parses under "minecraft". A name with invalid characters
		// throws.
		var id = ResourceLocation.parse(name);
		// Example: "isorropia:ore_pig" in "creature_infusions" becomes
		// isorropia:isorropia/creature_infusions/ore_pig.
		return ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
				"isorropia/" + folder + "/" + id.getPath());
	}

	private static JsonObject disabled() {
		JsonObject json = new JsonObject();
		json.addProperty("enabled", false);
		return json;
	}
}
