/*
 * Picks one entry at random, where entries equal to the main one carry their own weight and all
 * others share a second weight. pick first sums the weights, then scales the supplied random
 * number by that total. It then walks the list, subtracting each weight until the roll falls below
 * zero.
 */
package fr.gardalio.isorropia.common.config;

import java.util.List;
import java.util.Objects;
import java.util.function.DoubleSupplier;

import javax.annotation.Nullable;

/**
 * A weighted pick with only two weights: one for a chosen main entry and one
 * shared by every other entry.
 */
public final class DuoWeightedRandom {

	private DuoWeightedRandom() {
	}

	/**
	 * Null when the list is empty or every weight is zero. A null or absent main entry leaves
	 * every entry at the other weight.
	 */
	@Nullable
	public static <T> T pick(final List<T> entries, @Nullable final T main, final double mainWeight,
			final double otherWeight, final DoubleSupplier random) {
		// Each occurrence counts, so a main entry listed twice adds its weight twice.
		double total = 0.0D;
		for (final T entry : entries) {
			total += weight(entry, main, mainWeight, otherWeight);
		}
		if (total <= 0.0D) {
			return null;
		}
		// With entries A (main), B and C, a main weight of 2 and an other weight of 1, the total
		// is 4. A random value of 0.6 gives a roll of 2.4: A leaves 0.4, then B takes it to -0.6
		// and is returned.
		double roll = random.getAsDouble() * total;
		T last = null;
		for (final T entry : entries) {
			final double weight = weight(entry, main, mainWeight, otherWeight);
			// Zero-weight entries are skipped, so they are never returned and never become the
			// fallback.
			if (weight <= 0.0D) {
				continue;
			}
			last = entry;
			roll -= weight;
			if (roll < 0.0D) {
				return entry;
			}
		}
		// Rounding can leave the roll a hair above zero after the walk; the last weighted entry
		// takes it.
		return last;
	}

	private static <T> double weight(final T entry, @Nullable final T main, final double mainWeight,
			final double otherWeight) {
		// Equality, not identity, marks the main entry, so every equal element gets the main
		// weight.
		return Objects.equals(entry, main) ? mainWeight : otherWeight;
	}
}
