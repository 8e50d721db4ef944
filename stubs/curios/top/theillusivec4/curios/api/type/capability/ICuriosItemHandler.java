// Stand-in for Curios' ICuriosItemHandler: the stacks one entity wears, each in a slot id and index.
package top.theillusivec4.curios.api.type.capability;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import top.theillusivec4.curios.api.SlotContext;

public final class ICuriosItemHandler {
    private final LivingEntity entity;
    private final List<SlotContext> slots = new ArrayList<>();
    private final List<ItemStack> stacks = new ArrayList<>();

    public ICuriosItemHandler(LivingEntity entity) {
        this.entity = entity;
    }

    /**
     * Unknown slots are created on demand here; Curios only fills slots of registered slot types.
     */
    public void setEquippedCurio(String identifier, int index, ItemStack stack) {
        SlotContext slot = new SlotContext(identifier, entity, index);
        int at = slots.indexOf(slot);
        if (at < 0) {
            slots.add(slot);
            stacks.add(stack);
        } else {
            stacks.set(at, stack);
        }
    }

    public List<SlotContext> getSlots() {
        return slots;
    }

    // Flat view over every worn slot, in the order the slots were first filled.
    public IItemHandlerModifiable getEquippedCurios() {
        return new IItemHandlerModifiable() {
            public int getSlots() {
                return stacks.size();
            }

            public ItemStack getStackInSlot(int slot) {
                return stacks.get(slot);
            }

            public void setStackInSlot(int slot, ItemStack stack) {
                stacks.set(slot, stack);
            }
        };
    }
}
