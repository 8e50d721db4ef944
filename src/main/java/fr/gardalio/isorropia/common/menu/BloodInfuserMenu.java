/*
 * Builds the blood infuser menu: one syringe slot and a 3×3 grid backed by the block entity's
 * container on the server, or by a local 10-slot container on the client, followed by the player's
 * inventory. Buttons clicked on the client arrive as integer ids that either set a mode or add or
 * remove an aspect, where the aspect is picked by index from the player's discovered aspects
 * sorted in natural order, so both sides must derive the same list. Shift-clicks move stacks
 * between the machine slots and the player inventory.
 */
package fr.gardalio.isorropia.common.menu;

import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.player.PlayerKnowledgeApi;

import fr.gardalio.isorropia.common.blocks.BlocksIS;
import fr.gardalio.isorropia.common.items.misc.ItemSyringeBlood;
import fr.gardalio.isorropia.common.tiles.TileBloodInfuser;

import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Slot 0 = seringue ; slots 1..9 en grille 3×3. */
public class BloodInfuserMenu extends AbstractContainerMenu {
    @Nullable
    private final TileBloodInfuser tile;  // null côté client (filet de sécurité seulement)
    private final ContainerLevelAccess access;
    private final BlockPos pos;

    /** Chemin client. */
    public BloodInfuserMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv, null, buf.readBlockPos());
    }

    public BloodInfuserMenu(int id, Inventory inv, TileBloodInfuser tile) {
        this(id, inv, tile, tile.getBlockPos());
    }

    private BloodInfuserMenu(int id, Inventory inv, @Nullable TileBloodInfuser tile, BlockPos pos) {
        super(MenusIS.BLOOD_INFUSER.get(), id);
        this.tile = tile;
        this.pos = pos;
        // With the NULL access the client copy has no level or position to check, so stillValid
        // cannot close it from this side.
        this.access = tile == null ? ContainerLevelAccess.NULL
                : ContainerLevelAccess.create(tile.getLevel(), tile.getBlockPos());

        // The client-side container only needs the same slot count; its canPlaceItem accepts a
        // blood syringe in slot 0 and nothing in the grid slots.
        Container c = tile != null ? tile.container()
                : new SimpleContainer(10) {
                    @Override
                    public boolean canPlaceItem(int slot, ItemStack stack) {
                        return slot == 0 && stack.getItem() instanceof ItemSyringeBlood;
                    }
                };

        addSlot(new Slot(c, 0, 16, 37));  // seringue (gauche)
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++)
                addSlot(new Slot(c, 1 + row * 3 + col, 108 + row * 18, 19 + col * 18));

        // Main inventory indices 9–35 become menu slots 10–36, and the hotbar (indices 0–8)
        // becomes menu slots 37–45.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 137 + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(inv, col, 8 + col * 18, 195));
    }

    /** Aspects connus, triés — ordre utilisé par les clefs de boutons. */
    public static List<AspectId> knownSorted(Player player) {
        // Both client and server sort the same discovered set, so a button index computed on the
        // client names the same aspect on the server.
        return PlayerKnowledgeApi.view(player).discoveredAspects().stream()
                .sorted(Comparator.naturalOrder())
                .toList();
    }

    public BlockPos pos() {
        return pos;
    }

    /** Clefs de boutons : 0..2 mode · 3+i retrait de l'aspect knownSorted[i] · -1-j ajout de l'aspect knownSorted[j]. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only the server copy holds the tile, so button ids reaching a client menu are refused.
        if (tile == null) return false;         // commande arrivée dans un menu client
        var known = knownSorted(player);
        // Negative ids add an aspect: id -1 gives index 0 and id -3 gives index 2. An index past
        // the list end is ignored but still reported as handled.
        if (id < 0) {
            int idx = -1 - id;
            if (idx < known.size()) tile.addSelected(known.get(idx));
            return true;
        }
        // Ids from 3 up remove an aspect: id 3 gives index 0.
        if (id > 2) {
            int idx = id - 3;
            if (idx < known.size()) tile.removeSelected(known.get(idx));
            return true;
        }
        // Only ids 0, 1 and 2 reach here, and they are passed on as the mode.
        tile.setMode(id);
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        var slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // Machine slots (0–9) empty into the player slots, filling from the end so the hotbar is
        // tried first.
        if (index < 10) {
            if (!this.moveItemStackTo(stack, 10, this.slots.size(), true))
                return ItemStack.EMPTY;
        } else {
            // From the player inventory only syringes move, and only into slot 0; anything else,
            // and any grid item, stays where it is.
            if (!(stack.getItem() instanceof ItemSyringeBlood)
                    || !this.moveItemStackTo(stack, 0, 1, false))
                return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        // Returning the pre-move copy tells the caller that something was moved.
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the menu once the infuser block is gone or the player is out of range.
        return stillValid(this.access, player, BlocksIS.BLOOD_INFUSER.get());
    }
}
