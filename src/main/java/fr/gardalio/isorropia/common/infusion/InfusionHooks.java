/*
 * Runs a named post-infusion step on the infused entity, chosen by the recipe's hook id and
 * applied only when the entity has the matching class. The jelly rabbit hook takes its aspect from
 * the first Thaumcraft shard or crystal essence among the components; the ore pig hook takes the
 * first ore material whose c:ores tag matches a component. A hook that does not fit the entity, or
 * no usable component, leaves the entity unchanged.
 */
package fr.gardalio.isorropia.common.infusion;

import dev.tc4port.thaumcraft.api.aspect.AspectApi;
import dev.tc4port.thaumcraft.api.aspect.AspectId;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.IsorropiaAspects;
import fr.gardalio.isorropia.common.entities.EntityJellyRabbit;
import fr.gardalio.isorropia.common.entities.EntityOrePig;
import fr.gardalio.isorropia.common.entities.OrePigDrops;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Named data-driven infusion post-processing hooks.
 */
public final class InfusionHooks {
	public static final ResourceLocation JELLY_RABBIT = Isorropia.id("jelly_rabbit");
	public static final ResourceLocation ORE_PIG = Isorropia.id("ore_pig");
	/**
	 * Maps item paths in the thaumcraft namespace to the aspect a shard stands for.
	 */
	private static final Map<String, AspectId> SHARDS = Map.of(
		"air_shard", IsorropiaAspects.AER,
		"fire_shard", IsorropiaAspects.IGNIS,
		"water_shard", IsorropiaAspects.AQUA,
		"earth_shard", IsorropiaAspects.TERRA,
		"order_shard", IsorropiaAspects.ORDO,
		"entropy_shard", IsorropiaAspects.PERDITIO
	);

	private InfusionHooks() {
	}

	/**
	 * A null hook equals neither id, so nothing happens; the components loop is outermost, so the
	 * earliest matching component wins, and within one component the first matching ore entry
	 * wins.
	 */
	public static void run(@Nullable final ResourceLocation hook, final LivingEntity entity, final List<ItemStack> components) {
		if (JELLY_RABBIT.equals(hook) && entity instanceof final EntityJellyRabbit rabbit) {
			for (final ItemStack stack : components) {
				final AspectId aspect = crystalAspect(stack);
				if (aspect != null) {
					rabbit.setAspect(aspect);
					return;
				}
			}
		} else if (ORE_PIG.equals(hook) && entity instanceof final EntityOrePig pig) {
			for (final ItemStack stack : components) {
				for (final OrePigDrops.Entry ore : OrePigDrops.entries()) {
					if (stack.is(oreTag(ore.material()))) {
						pig.setOre(ore.material());
						return;
					}
				}
			}
		}
	}

	/** Resolves a Thaumcraft shard or crystal essence to its aspect. */
	@Nullable
	static AspectId crystalAspect(final ItemStack stack) {
		// Only the item's registry id is checked, so items from any other namespace give null.
		final ResourceLocation key = stack.getItem().builtInRegistryHolder().key().location();
		if (!"thaumcraft".equals(key.getNamespace())) {
			return null;
		}
		final AspectId shard = SHARDS.get(key.getPath());
		if (shard != null) {
			return shard;
		}
		if ("crystal_essence".equals(key.getPath())) {
			// Picks the largest non-VITREUS aspect amount, so an essence holding vitreus 5, ignis
			// 2 and aer 1 gives ignis; an essence with only vitreus gives null.
			return AspectApi.getItemAspects(stack).amounts().entrySet().stream()
				.filter(entry -> !entry.getKey().equals(IsorropiaAspects.VITREUS))
				.max(Map.Entry.comparingByValue())
				.map(Map.Entry::getKey)
				.orElse(null);
		}
		return null;
	}

	private static TagKey<Item> oreTag(final String ore) {
		// For example, material "iron" gives the item tag c:ores/iron.
		return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "ores/" + ore));
	}
}
