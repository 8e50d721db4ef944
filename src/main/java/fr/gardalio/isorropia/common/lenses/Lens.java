/*
 * Base for goggle lenses: each carries a fixed id and wheel colour and may act from the server
 * tick. read maps a goggles stack's slot entry back to the registered lens through Lenses.byId.
 */
package fr.gardalio.isorropia.common.lenses;

import fr.gardalio.isorropia.common.platform.StackData;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * A lens that fits into one of the two slots of a pair of goggles. Lenses are singletons held by
 * {@link Lenses}, so fitted lenses are compared by reference.
 */
public abstract class Lens {

    /** The two lens slots of the goggles. */
    public enum Slot {
        LEFT, RIGHT
    }

    /**
     * Written as a string into the goggles' data and resolved back through Lenses.
     */
    private final ResourceLocation id;
    private final int colour;

    protected Lens(ResourceLocation id, int colour) {
        this.id = id;
        this.colour = colour;
    }

    public ResourceLocation id() {
        return id;
    }

    /** RGB, used to highlight the lens on the wheel. */
    public int colour() {
        return colour;
    }

    /**
     * Runs once per server tick while the lens sits in worn goggles. Lenses whose effect is drawn
     * on the client alone keep this empty.
     */
    public void tick(ServerPlayer player) {
    }

    /** The registered lens in that slot of the goggles, or {@code null} when it is empty. */
    @Nullable
    public static Lens read(ItemStack goggles, Slot slot) {
        // The entry is read as text and parsed with tryParse, so a malformed id does not throw
        // here.
        return Lenses.byId(ResourceLocation.tryParse(StackData.read(goggles).getString(tagKey(slot))));
    }

    /** Key of a slot in the goggles' custom data; the value is the lens id. */
    static String tagKey(Slot slot) {
        // E.g. RIGHT gives lens_right; the root locale keeps the key the same in any system
        // language.
        return "lens_" + slot.name().toLowerCase(Locale.ROOT);
    }
}
