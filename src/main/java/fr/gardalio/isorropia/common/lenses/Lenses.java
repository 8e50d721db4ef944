/*
 * Holds the four lens instances as constants and indexes each one by its own id in a map, so
 * callers can look a lens up by id or iterate all of them in declaration order.
 */
package fr.gardalio.isorropia.common.lenses;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public final class Lenses {
    /**
     * Insertion-ordered, so all() follows the declaration order of the constants below; it is
     * declared before them because static initializers run top to bottom and register would
     * otherwise write into a null map.
     */
    private static final Map<ResourceLocation, Lens> LENSES = new LinkedHashMap<>();

    public static final AirLens AIR = register(new AirLens());
    public static final FireLens FIRE = register(new FireLens());
    public static final OrdoLens ORDO = register(new OrdoLens());
    public static final EnvyLens ENVY = register(new EnvyLens());

    private Lenses() {
    }

    private static <T extends Lens> T register(T lens) {
        LENSES.put(lens.id(), lens);
        return lens;
    }

    @Nullable
    public static Lens byId(@Nullable ResourceLocation id) {
        // A null id, or an id no lens registered, both yield null.
        return id == null ? null : LENSES.get(id);
    }

    public static Map<ResourceLocation, Lens> all() {
        return LENSES;
    }
}
