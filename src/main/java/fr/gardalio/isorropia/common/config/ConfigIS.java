/*
 * Builds a NeoForge config spec once, in the static initialiser, with one creatures section
 * holding an integer taint eating cooldown and two ore pig weights. Other code reads the values
 * through the static handles, and SPEC is built last, after every value is defined.
 */
package fr.gardalio.isorropia.common.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Config for isorropia's creatures.
 */
public final class ConfigIS {

	public static final ModConfigSpec SPEC;

	public static final ModConfigSpec.IntValue TAINT_EAT_COOLDOWN;
	public static final ModConfigSpec.DoubleValue ORE_PIG_MAIN_WEIGHT;
	public static final ModConfigSpec.DoubleValue ORE_PIG_OTHER_WEIGHT;

	static {
		var builder = new ModConfigSpec.Builder();

		// push opens the creatures section so that the keys below sit under it, and pop closes it
		// before build.
		builder.comment("The configuration for the creatures of the mod").push("creatures");

		// The accepted range of 0 to 72 000 ticks allows at most one hour.
		TAINT_EAT_COOLDOWN = builder
				.comment("Ticks the taint pig waits before eating another taint block (20 ticks = 1 second)")
				.defineInRange("taint_eat_cooldown", 3, 0, 72_000);

		ORE_PIG_MAIN_WEIGHT = builder
				.comment("Weight of the ore an ore pig was infused with in its nugget roll")
				.defineInRange("ore_pig_main_weight", 1.0D, 0.0D, 1000.0D);
		ORE_PIG_OTHER_WEIGHT = builder
				.comment("Weight of every other ore in an ore pig's nugget roll")
				.defineInRange("ore_pig_other_weight", 1.0D, 0.0D, 1000.0D);

		builder.pop();

		SPEC = builder.build();
	}

	private ConfigIS() {
	}

}
