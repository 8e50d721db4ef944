/*
 * Parses a creature infusion recipe from datapack JSON and holds its fields. fromJson reads the
 * kind first because it decides which extra field is required: SPECIE needs a result entity type,
 * ORGAN needs an organ, and other kinds leave both null. The target object becomes a predicate
 * over living entities, and each modifier becomes a Modifier whose attribute modifier id is
 * derived from its UUID, so the same modifier can later be found and removed. Components, aspects,
 * vis and research are parsed by InfusionJson, and unknown entity types, attributes or target
 * types raise JsonParseException.
 */
package fr.gardalio.isorropia.common.infusion;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.api.research.ResearchKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.common.IShearable;

/**
 * Data-driven infusion operation targeting a living entity.
 */
public record CreatureInfusionRecipe(
	ResourceLocation id,
	Kind kind,
	@Nullable ResearchKey research,
	Predicate<LivingEntity> target,
	@Nullable EntityType<?> result,
	@Nullable Organ organ,
	List<Ingredient> components,
	Map<AspectId, Integer> aspects,
	int instability,
	Map<VisChannel, Integer> vis,
	CelestialBody celestialBody,
	int celestialAura,
	int fluxRejection,
	List<Modifier> modifiers,
	@Nullable ResourceLocation hook
) {
	public static CreatureInfusionRecipe fromJson(final ResourceLocation id, final JsonObject json) {
		// Kind defaults to curative and is upper-cased, so "specie" becomes SPECIE; an unknown
		// name makes valueOf throw IllegalArgumentException rather than JsonParseException.
		final Kind kind = Kind.valueOf(GsonHelper.getAsString(json, "kind", "curative").toUpperCase(Locale.ROOT));
		EntityType<?> result = null;
		if (kind == Kind.SPECIE) {
			result = entityType(GsonHelper.getAsString(json, "result"));
		}
		final Organ organ = kind == Kind.ORGAN ? Organ.byName(GsonHelper.getAsString(json, "organ")) : null;
		// The celestial block is optional; without it the body is "none" and the aura 0.
		final JsonObject celestial = GsonHelper.getAsJsonObject(json, "celestial", new JsonObject());
		final List<Modifier> modifiers = new ArrayList<>();
		for (final JsonElement element : GsonHelper.getAsJsonArray(json, "modifiers", new JsonArray())) {
			final JsonObject object = element.getAsJsonObject();
			final ResourceLocation attributeId = ResourceLocation.parse(GsonHelper.getAsString(object, "attribute"));
			// An unknown attribute id becomes a parse error here rather than a null holder inside
			// the recipe.
			final Holder<Attribute> attribute = BuiltInRegistries.ATTRIBUTE.getHolder(attributeId).orElse(null);
			if (attribute == null) {
				throw new JsonParseException("Unknown attribute " + attributeId);
			}
			// uuid and name are required, and a malformed uuid makes UUID.fromString throw; the
			// operation defaults to "addition".
			modifiers.add(new Modifier(attribute, UUID.fromString(GsonHelper.getAsString(object, "uuid")),
				GsonHelper.getAsString(object, "name"), GsonHelper.getAsDouble(object, "amount"),
				InfusionJson.operation(GsonHelper.getAsString(object, "operation", "addition"))));
		}
		// An empty or missing hook becomes a null hook in the record.
		final String hook = GsonHelper.getAsString(json, "hook", "");
		// The target object has no default, so a recipe without one fails to parse.
		return new CreatureInfusionRecipe(id, kind, InfusionJson.research(json), target(GsonHelper.getAsJsonObject(json, "target")),
			result, organ, InfusionJson.ingredients(json), InfusionJson.aspects(json),
			GsonHelper.getAsInt(json, "instability", 0), InfusionJson.vis(json),
			CelestialBody.byName(GsonHelper.getAsString(celestial, "body", "none")),
			GsonHelper.getAsInt(celestial, "aura", 0), GsonHelper.getAsInt(json, "flux", 0),
			List.copyOf(modifiers), hook.isEmpty() ? null : ResourceLocation.parse(hook));
	}

	/**
	 * Keys are checked in order entity, tag, type and the first present one wins; an object with
	 * both entity and tag only uses entity.
	 */
	private static Predicate<LivingEntity> target(final JsonObject json) {
		if (json.has("entity")) {
			final List<EntityType<?>> accepted = new ArrayList<>();
			final JsonElement element = json.get("entity");
			if (element.isJsonArray()) {
				// Every listed id must be a registered entity type, or the whole recipe fails.
				element.getAsJsonArray().forEach(value -> accepted.add(entityType(value.getAsString())));
			} else {
				accepted.add(entityType(element.getAsString()));
			}
			return entity -> accepted.contains(entity.getType());
		}
		if (json.has("tag")) {
			final TagKey<EntityType<?>> tag = TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.parse(GsonHelper.getAsString(json, "tag")));
			// The tag is only resolved when the predicate runs, so matching follows the tags
			// loaded at that time.
			return entity -> entity.getType().is(tag);
		}
		// With no entity or tag key, type defaults to "any", which accepts every living entity.
		return switch (GsonHelper.getAsString(json, "type", "any")) {
			case "any" -> entity -> true;
			case "tameable" -> entity -> entity instanceof TamableAnimal;
			case "shearable" -> entity -> entity instanceof IShearable;
			default -> throw new JsonParseException("Unknown target type " + json.get("type"));
		};
	}

	private static EntityType<?> entityType(final String id) {
		final ResourceLocation name = ResourceLocation.parse(id);
		// The check comes first because get on this defaulted registry falls back to a default
		// entry instead of failing for unknown ids.
		if (!BuiltInRegistries.ENTITY_TYPE.containsKey(name)) {
			throw new JsonParseException("Unknown entity type " + id);
		}
		return BuiltInRegistries.ENTITY_TYPE.get(name);
	}

	public enum Kind {
		CURATIVE,
		SPECIE,
		ORGAN
	}

	/**
	 * Describes one attribute modifier an infusion applies; the name field is carried but takes no
	 * part in the modifier's id.
	 */
	public record Modifier(
		Holder<Attribute> attribute,
		UUID uuid,
		String name,
		double amount,
		AttributeModifier.Operation operation
	) {
		/**
		 * The id depends only on the UUID, so a modifier with UUID u always becomes
		 * isorropia:infusion/u and presentOn and removeFrom find what create added.
		 */
		public ResourceLocation id() {
			return ResourceLocation.fromNamespaceAndPath("isorropia", "infusion/" + this.uuid);
		}

		/**
		 * Builds a new modifier on each call, all sharing the same stable id.
		 */
		public AttributeModifier create() {
			return new AttributeModifier(this.id(), this.amount, this.operation);
		}

		/**
		 * Presence is checked by id only, so a modifier with the same id but another amount still
		 * counts as present.
		 */
		public boolean presentOn(final AttributeInstance instance) {
			return instance.getModifier(this.id()) != null;
		}

		public void removeFrom(final AttributeInstance instance) {
			instance.removeModifier(this.id());
		}
	}
}
