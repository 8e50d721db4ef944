// Stand-in for tc4port's WandApi.
package dev.tc4port.thaumcraft.api.wand;

import dev.tc4port.thaumcraft.common.StackNbt;
import dev.tc4port.thaumcraft.common.WandItem;
import java.util.Optional;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class WandApi {

    public static Optional<WandView> view(ItemStack stack) {
        return stack.getItem() instanceof WandItem wand ? Optional.of(new WandView(stack, wand.capacity())) : Optional.empty();
    }

    public static void installFocus(ItemStack wand, ItemStack focus) {
        StackNbt.update(wand, tag -> {
            if (focus.isEmpty()) {
                tag.remove("Focus");
                return;
            }
            CompoundTag f = new CompoundTag();
            f.putString("id", BuiltInRegistries.ITEM.getKey(focus.getItem()).toString());
            f.put("data", StackNbt.read(focus));
            tag.put("Focus", f);
        });
    }

    public static ItemStack focus(ItemStack wand) {
        CompoundTag f = StackNbt.read(wand).getCompound("Focus");
        if (!f.contains("id")) return ItemStack.EMPTY;
        ItemStack focus = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(f.getString("id"))));
        CompoundTag data = f.getCompound("data");
        if (!data.isEmpty()) focus.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        return focus;
    }
}
