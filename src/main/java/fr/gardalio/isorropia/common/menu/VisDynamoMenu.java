/*
 * Provides the switch panel of a vis dynamo: six buttons, one per vis channel in BUTTONS, each
 * toggling that channel on the block entity. Switch states travel as one synced integer data slot
 * used as a bit mask, which the client reads through enabled. The server constructor binds the
 * block entity's data, and the client one creates an empty local data slot that sync fills in. The
 * menu has no item slots.
 */
package fr.gardalio.isorropia.common.menu;

import dev.tc4port.thaumcraft.api.aspect.VisChannel;

import fr.gardalio.isorropia.common.blocks.BlocksIS;
import fr.gardalio.isorropia.common.tiles.TileVisDynamo;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

/** Leviers GUI en clics 0..5. */
public class VisDynamoMenu extends AbstractContainerMenu {
    /**
     * Button id i toggles BUTTONS[i], so the client screen must send ids in this same order.
     */
    public static final VisChannel[] BUTTONS = {
            VisChannel.AER, VisChannel.TERRA, VisChannel.IGNIS,
            VisChannel.AQUA, VisChannel.ORDO, VisChannel.PERDITIO
    };

    @Nullable
    private final TileVisDynamo dynamo;  // null côté client (filet de sécurité seulement)
    private final ContainerLevelAccess access;
    private final ContainerData switches;

    /** Chemin client. */
    public VisDynamoMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        super(MenusIS.VIS_DYNAMO.get(), id);
        // The opener writes a block position, so it is read here to consume those bytes even
        // though the client keeps none.
        buf.readBlockPos();  // pos lue mais non utilisée
        this.dynamo = null;
        this.access = ContainerLevelAccess.NULL;
        this.switches = new SimpleContainerData(1);
        // Registers the data slot so the server's switch mask is synced into it.
        addDataSlots(this.switches);
    }

    public VisDynamoMenu(int id, Inventory inv, TileVisDynamo dynamo) {
        super(MenusIS.VIS_DYNAMO.get(), id);
        this.dynamo = dynamo;
        this.access = ContainerLevelAccess.create(dynamo.getLevel(), dynamo.getBlockPos());
        this.switches = dynamo.switchData();
        addDataSlots(this.switches);
    }

    public boolean enabled(VisChannel channel) {
        // Each channel owns the bit at its index: for a mask of 5 (binary 101), channels with
        // index 0 and 2 are on.
        return (switches.get(0) & (1 << channel.index())) != 0;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Ids outside 0–5 are refused.
        if (id < 0 || id >= BUTTONS.length) return false;
        // On the client the dynamo is null, so the click is acknowledged without effect.
        if (dynamo != null) dynamo.toggle(BUTTONS[id]);
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // There are no item slots, so nothing can be shift-moved.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the menu once the dynamo block is gone or the player is out of range.
        return stillValid(this.access, player, BlocksIS.VIS_DYNAMO.get());
    }
}
