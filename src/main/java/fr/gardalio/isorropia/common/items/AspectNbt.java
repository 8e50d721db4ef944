/*
 * Converts an aspect-to-amount map to and from one list tag under the Aspects key, each entry
 * holding a string key and an int amount, so read undoes write.
 */
package fr.gardalio.isorropia.common.items;

import dev.tc4port.thaumcraft.api.aspect.AspectId;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/** Stores an {@link AspectId}→amount map in a compound tag as a list of {@code key/amount} entries. */
public final class AspectNbt {
    public static final String ASPECTS_TAG = "Aspects";

    private AspectNbt() {
    }

    /**
     * Replaces any existing Aspects list, writing entries in the map's iteration order and every
     * amount as given.
     */
    public static void write(CompoundTag tag, Map<AspectId, Integer> aspects) {
        ListTag list = new ListTag();
        aspects.forEach((id, amount) -> {
            CompoundTag entry = new CompoundTag();
            entry.putString("key", id.serialized());
            entry.putInt("amount", amount);
            list.add(entry);
        });
        tag.put(ASPECTS_TAG, list);
    }

    public static Map<AspectId, Integer> read(CompoundTag tag) {
        Map<AspectId, Integer> aspects = new LinkedHashMap<>();
        // A missing key or a list of another element type gives an empty list, so the cast below
        // only ever sees compounds.
        for (Tag element : tag.getList(ASPECTS_TAG, Tag.TAG_COMPOUND)) {
            CompoundTag entry = (CompoundTag) element;
            int amount = entry.getInt("amount");
            // Zero or negative amounts are dropped, so a written zero does not survive a round
            // trip.
            if (amount <= 0) {
                continue;
            }
            try {
                AspectId id = AspectId.parse(entry.getString("key"));
                // Repeated keys are summed, e.g. entries of 3 and 4 for one id read back as 7, and
                // the map keeps first-seen order.
                aspects.merge(id, amount, Integer::sum);
            } catch (IllegalArgumentException ignored) {
                // Skip entries whose serialized id is malformed.
            }
        }
        return aspects;
    }
}
