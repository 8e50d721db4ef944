package fr.gardalio.isorropia.common.infusion;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Celestial state accepted by a creature infusion recipe. */
public enum CelestialBody {
	/**
	 * moonPhase -2 marks bodies with no moon requirement, -1 accepts any moon phase, and 0 or more
	 * must equal Level.getMoonPhase().
	 */
	NONE(-2),
	SUN(-2),
	STARS(-2),
	MOON(-1),
	MOON_FULL(0),
	MOON_WANING_GIBBOUS(1),
	MOON_THIRD_QUARTER(2),
	MOON_WANING_CRESCENT(3),
	MOON_NEW(4),
	MOON_WAXING_CRESCENT(5),
	MOON_FIRST_QUARTER(6);

	private final int moonPhase;

	CelestialBody(final int moonPhase) {
		this.moonPhase = moonPhase;
	}

	public String serializedName() {
		return this.name().toLowerCase(Locale.ROOT);
	}

	public static CelestialBody byName(final String name) {
		for (final CelestialBody body : values()) {
			if (body.name().equalsIgnoreCase(name)) {
				return body;
			}
		}
		// Unknown or null names fall back to NONE, which canBeDrained always rejects.
		return NONE;
	}

	/** Returns {@code true} when the sky condition currently allows execution. */
	public boolean canBeDrained(final Level level, final BlockPos pos) {
		if (this == NONE || level.dimension() != Level.OVERWORLD || !level.canSeeSky(pos)) {
			return false;
		}
		return switch (this) {
			case SUN -> isDay(level);
			case STARS -> !isDay(level);
			default -> !level.isRaining() && !isDay(level)
				&& (this.moonPhase < 0 || level.getMoonPhase() == this.moonPhase);
		};
	}

	/**
	 * Returns whether this body's aura is compatible with the given one. A
	 * concrete moon phase also matches the generic moon.
	 */
	public boolean sharesAuraWith(final CelestialBody body) {
		// && binds first, so a phase matches MOON but MOON does not match a phase.
		return this == body || this.moonPhase >= 0 && body == MOON;
	}

	private static boolean isDay(final Level level) {
		// Shifts the day fraction a quarter turn before the check. For example, 0.0 gives 90°
		// (day) and 0.5 gives 270° (night).
		return (level.getTimeOfDay(1F) + 0.25F) * 360F % 360F <= 180F;
	}
}
