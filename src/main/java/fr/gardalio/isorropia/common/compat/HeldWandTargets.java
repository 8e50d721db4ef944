/*
 * Records, per player object, the block a held wand is channelling into. begin stores it when use
 * starts, and target reads it back whenever the effect needs it. Reading is also how an entry
 * ends: target drops it once the player has stopped using the item, so no separate end call is
 * needed.
 */
package fr.gardalio.isorropia.common.compat;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

/**
 * The block each player is channelling a held wand into, such as an ethereal shard being drained.
 * It is recorded on each side, since the client and server players are different objects, and it
 * lasts only while the player keeps using the wand.
 */
public final class HeldWandTargets {
    /**
     * Weak keys drop a player who leaves. The synchronized wrapper lets the client and server
     * threads share the map.
     */
    private static final Map<Player, BlockPos> TARGETS = Collections.synchronizedMap(new WeakHashMap<>());

    private HeldWandTargets() {
    }

    public static void begin(Player player, BlockPos pos) {
        // An immutable copy is stored, so a mutable position the caller keeps changing cannot move
        // the recorded target.
        TARGETS.put(player, pos.immutable());
    }

    /** The block the player channels into, or null: letting go of the wand ends it. */
    @Nullable
    public static BlockPos target(Player player) {
        // The use check runs before the lookup, so a player who has let go gets null on this same
        // call, and the stale entry is gone for later calls too.
        if (!player.isUsingItem()) TARGETS.remove(player);
        return TARGETS.get(player);
    }
}
