package fr.gardalio.isorropia.common.infusion;

import java.util.Locale;

/** The organ slots a creature infusion can fill; applying one displaces the same organ already present. */
public enum Organ {
    HEART,
    SKIN,
    BLOOD,
    MUSCLE,
    VOID;

    /** Stable wire/JSON name (matches {@link Enum#name} lowercased). */
    public String serializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static Organ byName(String name) {
        // The lookup is case-insensitive. An unknown name throws IllegalArgumentException.
        return valueOf(name.toUpperCase(Locale.ROOT));
    }
}
