// Stand-in for Minecraft's AbstractContainerMenu: slots, data slots, clicks and syncing.
package net.minecraft.world.inventory;

import java.util.*;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<DataRef> data = new ArrayList<>();
    private final List<Integer> lastData = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected void addDataSlots(ContainerData source) {
        for (int i = 0; i < source.getCount(); i++) {
            data.add(new DataRef(source, i));
            lastData.add(source.get(i));
        }
    }

    private int getData(int id) {
        return data.get(id).source.get(data.get(id).index);
    }

    public void setData(int id, int value) {
        data.get(id).source.set(data.get(id).index, value);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public void slotsChanged(Container container) {
        broadcastChanges();
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        lastSlots.replaceAll(s -> ItemStack.EMPTY);
        lastData.replaceAll(v -> v + 1);
        broadcastChanges();
    }

    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (lastSlots.get(i).getCount() != now.getCount() || !ItemStack.isSameItemSameComponents(lastSlots.get(i), now)) {
                lastSlots.set(i, now.copy());
                if (synchronizer != null) {
                    synchronizer.sendSlotChange(this, i, now.copy());
                }
            }
        }
        for (int i = 0; i < data.size(); i++) {
            if (lastData.get(i) != getData(i)) {
                lastData.set(i, getData(i));
                if (synchronizer != null) {
                    synchronizer.sendDataChange(this, i, getData(i));
                }
            }
        }
    }

    /**
     * The stateId is ignored here; Minecraft stores it as the menu's state id.
     */
    public void setItem(int slot, int stateId, ItemStack stack) {
        slots.get(slot).set(stack);
    }

    // Shift-clicks (QUICK_MOVE) and left/right clicks (PICKUP, button 0/1) only.
    public void clicked(int slotId, int button, ClickType type, Player player) {
        Slot slot = slotId >= 0 ? slots.get(slotId) : null;
        ItemStack inSlot = slot == null ? ItemStack.EMPTY : slot.getItem();
        if (slot != null && type == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
        } else if (type != ClickType.PICKUP) {
            return;
        } else if (slot == null) {
            player.drop(carried.split(button == 0 ? carried.getCount() : 1), true);
        } else if (carried.isEmpty()) {
            if (!inSlot.isEmpty() && slot.mayPickup(player)) {
                carried = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
                slot.onTake(player, carried);
            }
        } else if (slot.mayPlace(carried) && (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried))) {
            ItemStack placed = carried.split(Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried) - inSlot.getCount()));
            placed.grow(inSlot.getCount());
            slot.setByPlayer(placed);
        } else if (slot.mayPlace(carried)) {
            slot.setByPlayer(carried);
            carried = inSlot;
        }
        broadcastChanges();
    }

    public void removed(Player player) {
        // Minecraft drops the carried stack straight away for a removed or disconnected player;
        // this stub always tries the inventory first.
        if (!carried.isEmpty() && !player.level().isClientSide && !player.getInventory().add(carried)) {
            player.drop(carried, false);
        }
        carried = ItemStack.EMPTY;
    }

    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int step = reverse ? -1 : 1;
        for (int i = reverse ? end - 1 : start; stack.getMaxStackSize() > 1 && !stack.isEmpty() && i >= start && i < end; i += step) {
            Slot slot = slots.get(i);
            ItemStack target = slot.getItem();
            int room = Math.min(stack.getCount(), slot.getMaxStackSize(target) - target.getCount());
            if (!target.isEmpty() && room > 0 && ItemStack.isSameItemSameComponents(stack, target)) {
                target.grow(room);
                stack.shrink(room);
                slot.setChanged();
                moved = true;
            }
        }
        for (int i = reverse ? end - 1 : start; !stack.isEmpty() && i >= start && i < end; i += step) {
            Slot slot = slots.get(i);
            if (!slot.hasItem() && slot.mayPlace(stack)) {
                slot.setByPlayer(stack.split(slot.getMaxStackSize(stack)));
                return true;
            }
        }
        return moved;
    }

    private record DataRef(ContainerData source, int index) {
    }
}
