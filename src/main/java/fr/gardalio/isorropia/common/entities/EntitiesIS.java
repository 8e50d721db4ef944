/*
 * Registers the entity types of the isorropia namespace through one deferred register and supplies
 * attribute maps for most of them. Each static field hands a configured builder to register, which
 * defers building the type until the register fires, so a field's get() only yields a value after
 * entity type registration has run. onAttributes reads those suppliers and so has to run after
 * registration. It pairs each creature with a vanilla base attribute set, two of them tuned, or
 * with the entity class's own set.
 */
package fr.gardalio.isorropia.common.entities;

import fr.gardalio.isorropia.common.entities.projectile.EntityBlastPhial;
import fr.gardalio.isorropia.common.entities.projectile.EntityEmber;
import fr.gardalio.isorropia.common.entities.projectile.EntityIncubatedEgg;
import fr.gardalio.isorropia.common.entities.projectile.EntitySyringe;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Spider;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Entity types for isorropia
 */
public final class EntitiesIS {

	/**
	 * Static fields initialise top to bottom, so this register has to stay declared above the
	 * fields below, or register would reach it while it is still null.
	 */
	public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE,
			"isorropia");

	/**
	 * sized takes width then height in blocks, clientTrackingRange is in chunks and updateInterval
	 * is in ticks, so this egg is a 0.25 block cube synced to clients within 4 chunks every 10
	 * ticks.
	 */
	public static final Supplier<EntityType<EntityIncubatedEgg>> INCUBATED_EGG = register("incubated_egg",
			EntityType.Builder.<EntityIncubatedEgg>of(EntityIncubatedEgg::new, MobCategory.MISC).sized(0.25F, 0.25F)
					.clientTrackingRange(4).updateInterval(10));

	public static final Supplier<EntityType<EntityTaintPig>> TAINT_PIG = register("taint_pig",
			EntityType.Builder.of(EntityTaintPig::new, MobCategory.CREATURE).sized(0.9F, 0.9F).clientTrackingRange(10));

	public static final Supplier<EntityType<EntityGravekeeper>> GRAVEKEEPER = register("gravekeeper",
			EntityType.Builder.of(EntityGravekeeper::new, MobCategory.CREATURE).sized(0.6F, 0.7F)
					.clientTrackingRange(8));

	public static final Supplier<EntityType<EntitySheeder>> SHEEDER = register("sheeder",
			EntityType.Builder.of(EntitySheeder::new, MobCategory.CREATURE).sized(1.4F, 0.9F).clientTrackingRange(8));

	public static final Supplier<EntityType<EntityChromaticSheep>> CHROMATIC_SHEEP = register("chromatic_sheep",
			EntityType.Builder.of(EntityChromaticSheep::new, MobCategory.CREATURE).sized(0.9F, 1.3F)
					.clientTrackingRange(10));

	public static final Supplier<EntityType<EntityScholarChicken>> SCHOLAR_CHICKEN = register("scholar_chicken",
			EntityType.Builder.of(EntityScholarChicken::new, MobCategory.CREATURE).sized(0.4F, 0.7F)
					.clientTrackingRange(10));

	public static final Supplier<EntityType<EntityOrePig>> ORE_PIG = register("ore_pig",
			EntityType.Builder.of(EntityOrePig::new, MobCategory.CREATURE).sized(0.9F, 0.9F).clientTrackingRange(10));

	public static final Supplier<EntityType<EntityJellyRabbit>> JELLY_RABBIT = register("jelly_rabbit",
			EntityType.Builder.of(EntityJellyRabbit::new, MobCategory.CREATURE).sized(0.4F, 0.5F)
					.clientTrackingRange(8));

	/**
	 * With an interval of Integer.MAX_VALUE ticks, the tracker effectively never resends this
	 * label's position on a timer.
	 */
	public static final Supplier<EntityType<EntityHangingLabel>> HANGING_LABEL = register("hanging_label",
			EntityType.Builder.<EntityHangingLabel>of(EntityHangingLabel::new, MobCategory.MISC).sized(0.5F, 0.5F)
					.clientTrackingRange(10).updateInterval(Integer.MAX_VALUE));

	public static final Supplier<EntityType<EntityChocow>> CHOCOLATE_COW = register("chocolate_cow",
			EntityType.Builder.of(EntityChocow::new, MobCategory.CREATURE).sized(0.9F, 1.4F).clientTrackingRange(10));

	public static final Supplier<EntityType<EntityGoldenChicken>> GOLDEN_CHICKEN = register("golden_chicken",
			EntityType.Builder.of(EntityGoldenChicken::new, MobCategory.CREATURE).sized(0.4F, 0.7F)
					.clientTrackingRange(10));

	public static final Supplier<EntityType<EntityGuardianPanther>> GUARDIAN_PANTHER = register("guardian_panther",
			EntityType.Builder.of(EntityGuardianPanther::new, MobCategory.CREATURE).sized(1.2F, 1.6F)
					.clientTrackingRange(10));

	/**
	 * fireImmune stops fire and lava from damaging this hound, and the ember below is built the
	 * same way.
	 */
	public static final Supplier<EntityType<EntityHellHound>> NETHER_HOUND = register("nether_hound",
			EntityType.Builder.of(EntityHellHound::new, MobCategory.CREATURE).sized(0.6F, 0.85F).fireImmune()
					.clientTrackingRange(10));

	public static final Supplier<EntityType<EntityEmber>> EMBER = register("ember",
			EntityType.Builder.<EntityEmber>of(EntityEmber::new, MobCategory.MISC).sized(0.25F, 0.25F)
					.fireImmune().clientTrackingRange(4).updateInterval(10));

	public static final Supplier<EntityType<EntityAnimatedBlock>> ANIMATED_BLOCK = register("animated_block",
			EntityType.Builder.of(EntityAnimatedBlock::new, MobCategory.CREATURE).sized(0.75F, 1.4F)
					.clientTrackingRange(10));

	/**
	 * eyeHeight places the eye 0.15 blocks above the bottom of this 0.98 block cube, rather than
	 * at the default fraction of its height.
	 */
	public static final Supplier<EntityType<EntityAlchemitePrimed>> ALCHEMITE_PRIMED = register("alchemite_primed",
			EntityType.Builder.<EntityAlchemitePrimed>of(EntityAlchemitePrimed::new, MobCategory.MISC).sized(0.98F, 0.98F).eyeHeight(0.15F)
					.clientTrackingRange(10).updateInterval(10));

	public static final Supplier<EntityType<EntitySyringe>> SYRINGE = register("syringe",
			EntityType.Builder.<EntitySyringe>of(EntitySyringe::new, MobCategory.MISC).sized(0.5F, 0.5F)
					.clientTrackingRange(4).updateInterval(20));

	public static final Supplier<EntityType<EntityBlastPhial>> BLAST_PHIAL = register("blast_phial",
			EntityType.Builder.<EntityBlastPhial>of(EntityBlastPhial::new, MobCategory.MISC).sized(0.5F, 0.5F)
					.clientTrackingRange(4).updateInterval(10));

	public static final Supplier<EntityType<EntityGolemTH>> GOLEM_TH = register("golem_th",
			EntityType.Builder.of(EntityGolemTH::new, MobCategory.CREATURE).sized(0.75F, 1.4F)
					.clientTrackingRange(10));

	/**
	 * The builder is created when the class initialises, but build only runs inside the supplier
	 * that the register calls during registration, and the full id, for example isorropia:ember,
	 * is passed to build.
	 */
	private static <T extends Entity> Supplier<EntityType<T>> register(String name, EntityType.Builder<T> builder) {
		return ENTITIES.register(name, () -> builder.build("isorropia:" + name));
	}

	private EntitiesIS() {
	}

	/**
	 * Registers the creatures' attribute suppliers. Has to be set because
	 * when the Entity is spawned, the attribute suppliers are needed.
	 */
	public static void onAttributes(EntityAttributeCreationEvent event) {
		// Builds on the pig's set and adds an attack damage of 4.0, which the plain pig set does
		// not carry.
		event.put(TAINT_PIG.get(), Pig.createAttributes().add(Attributes.ATTACK_DAMAGE, 4.0D).build());
		event.put(GRAVEKEEPER.get(), Cat.createAttributes().build());
		event.put(SHEEDER.get(), Spider.createAttributes().build());
		event.put(CHROMATIC_SHEEP.get(), Sheep.createAttributes().build());
		event.put(SCHOLAR_CHICKEN.get(), Chicken.createAttributes().build());
		// The ore pig keeps the unmodified pig set, unlike the taint pig above.
		event.put(ORE_PIG.get(), Pig.createAttributes().build());
		event.put(JELLY_RABBIT.get(), Rabbit.createAttributes().build());
		event.put(CHOCOLATE_COW.get(), Cow.createAttributes().build());
		event.put(GOLDEN_CHICKEN.get(), Chicken.createAttributes().build());
		event.put(GUARDIAN_PANTHER.get(), guardianPanther());
		// The hound reuses the wolf set unchanged.
		event.put(NETHER_HOUND.get(), Wolf.createAttributes().build());
		// These two use their own classes' createAttributes. The registered types left out of this
		// method, namely the incubated egg, hanging label, ember, alchemite primed, syringe and
		// blast phial, get no attribute supplier.
		event.put(ANIMATED_BLOCK.get(), EntityAnimatedBlock.createAttributes().build());
		event.put(GOLEM_TH.get(), EntityGolemTH.createAttributes().build());
	}

	/**
	 * The Guardian Panther's stats, built on the cat's with more health, speed and damage.
	 */
	private static AttributeSupplier guardianPanther() {
		// Each add replaces the base value that the cat set already holds for that attribute, so
		// from vanilla cat values of 10 health, 0.3 speed and 3 damage the panther ends at 24, 0.5
		// and 6.
		return Cat.createAttributes()
				.add(Attributes.MAX_HEALTH, 24.0D)
				.add(Attributes.MOVEMENT_SPEED, 0.5D)
				.add(Attributes.ATTACK_DAMAGE, 6.0D)
				.build();
	}
}
