/*
 * Server-side helpers that act only on the goggles in the player's head slot. tick dispatches to
 * the fitted lenses, fit and remove rewrite a slot's id in the goggles' custom data, and giveBack
 * returns a displaced lens as its item. Each entry point first checks that the head item is
 * goggles and otherwise does nothing.
 */
package fr.gardalio.isorropia.common.lenses;

import dev.tc4port.thaumcraft.registry.TCItems;

import fr.gardalio.isorropia.common.items.ItemsIS;
import fr.gardalio.isorropia.common.platform.StackData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * Fits lenses into the worn goggles and runs the fitted lenses. The goggles keep their lenses in
 * their own custom data, so the lenses travel with the goggles.
 */
public final class LensManager {

    private LensManager() {
    }

    public static boolean isGoggles(ItemStack stack) {
        return stack.is(TCItems.GOGGLES);
    }

    /** Ticks each lens fitted in the worn goggles once, even when both slots hold the same lens. */
    public static void tick(ServerPlayer player) {
        final ItemStack goggles = player.getItemBySlot(EquipmentSlot.HEAD);
        if (!isGoggles(goggles)) {
            return;
        }
        // Both slots are read before ticking; since Lens.read yields the shared singletons, the
        // reference check below catches a lens fitted twice.
        final Lens left = Lens.read(goggles, Lens.Slot.LEFT);
        final Lens right = Lens.read(goggles, Lens.Slot.RIGHT);
        if (left != null) {
            left.tick(player);
        }
        if (right != null && right != left) {
            right.tick(player);
        }
    }

    /**
     * Takes one lens from {@code held} into the slot of the worn goggles; a lens already there goes
     * back to the player.
     */
    public static void fit(ServerPlayer player, Lens.Slot slot, Lens lens, ItemStack held) {
        final ItemStack goggles = player.getItemBySlot(EquipmentSlot.HEAD);
        if (!isGoggles(goggles)) {
            return;
        }
        // Read before the write, which would otherwise overwrite the id of the lens to hand back.
        final Lens previous = Lens.read(goggles, slot);
        // The id is stored as its full string, the form Lens.read parses back.
        StackData.update(goggles, tag -> tag.putString(Lens.tagKey(slot), lens.id().toString()));
        // Shrunk before the old lens comes back, so a last lens frees its inventory slot for it.
        held.shrink(1);
        giveBack(player, previous);
    }

    /** Empties the slot of the worn goggles and hands its lens back. */
    public static void remove(ServerPlayer player, Lens.Slot slot) {
        final ItemStack goggles = player.getItemBySlot(EquipmentSlot.HEAD);
        if (!isGoggles(goggles)) {
            return;
        }
        final Lens previous = Lens.read(goggles, slot);
        // Removing the last key lets StackData.update drop the custom data component altogether.
        StackData.update(goggles, tag -> tag.remove(Lens.tagKey(slot)));
        giveBack(player, previous);
    }

    /** A stack of the item a lens is fitted from; empty for a lens without one. */
    public static ItemStack itemFor(Lens lens) {
        // A lens for which ItemsIS.forLens has no item gives an empty stack, which giveBack then
        // skips.
        return ItemsIS.forLens(lens.id()).orElse(ItemStack.EMPTY);
    }

    private static void giveBack(ServerPlayer player, Lens lens) {
        if (lens == null) {
            return;
        }
        final ItemStack stack = itemFor(lens);
        // A full inventory drops the lens at the player's feet.
        if (!stack.isEmpty() && !player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }
}
