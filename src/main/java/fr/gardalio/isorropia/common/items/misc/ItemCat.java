/*
 * Item for a carried cat whose coat lives in the stack's custom data. getType reads the stored
 * name back into a Type, and the description id appends that name so each coat gets its own
 * translation key.
 */
package fr.gardalio.isorropia.common.items.misc;

import fr.gardalio.isorropia.common.platform.StackData;

import java.util.Locale;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A cat in item form. Its coat is kept in the stack data under {@code type}; the coat's ordinal
 * picks the item model through the {@code isorropia:cat} property and its name picks the item's
 * name.
 */
public class ItemCat extends Item {
    public static final String TYPE = "type";

    /** The coats, in model order: appending keeps the thresholds of the existing ones. */
    public enum Type {
        TABBY, BLACK, RED, SIAMESE, BRITISH_SHORTHAIR, CALICO, PERSIAN, RAGDOLL, WHITE, JELLIE, ALL_BLACK;

        public String getName() {
            // Lower-cased with the root locale so stored names stay stable in any system language,
            // e.g. BRITISH_SHORTHAIR becomes british_shorthair.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public ItemCat(Properties properties) {
        super(properties);
    }

    /** The stored coat; a stack without one, or with an unknown name, is a tabby. */
    public static Type getType(ItemStack stack) {
        String name = StackData.read(stack).getString(TYPE);
        // Exact, case-sensitive match on the lower-case name, e.g. a stored calico gives CALICO,
        // while a stored CALICO falls through to tabby.
        for (Type type : Type.values()) {
            if (type.getName().equals(name)) return type;
        }
        return Type.TABBY;
    }

    @Override
    public String getDescriptionId(ItemStack stack) {
        // E.g. a calico stack gives the item's own id followed by .calico.
        return getDescriptionId() + "." + getType(stack).getName();
    }
}
