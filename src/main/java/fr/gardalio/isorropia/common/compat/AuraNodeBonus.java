/*
 * Tracks extra per-aspect amounts for aura nodes in a synchronized weak map, so a node's entry can
 * be dropped once the node is no longer referenced elsewhere. add accumulates amounts and get
 * returns an immutable snapshot.
 */
package fr.gardalio.isorropia.common.compat;

import com.leclowndu93150.thaumaturge.content.aura.node.BlockEntityNode;

import dev.tc4port.thaumcraft.api.aspect.AspectId;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/** Extra aspect amounts added onto Thaumaturge aura nodes. */
public final class AuraNodeBonus {
    private static final Map<Object, Map<AspectId, Integer>> BONUS = Collections.synchronizedMap(new WeakHashMap<>());

    private AuraNodeBonus() {
    }

    public static void add(BlockEntityNode node, AspectId aspect, int amount) {
        // Amounts for the same aspect are summed: adding 3 and then 2 stores 5.
        BONUS.computeIfAbsent(node, ignored -> new HashMap<>()).merge(aspect, amount, Integer::sum);
    }

    public static Map<AspectId, Integer> get(BlockEntityNode node) {
        // An unknown node yields an empty map, and the copy keeps callers from changing stored
        // amounts.
        return Map.copyOf(BONUS.getOrDefault(node, Map.of()));
    }
}
