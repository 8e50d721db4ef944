// Stand-in for tc4port's aspect-holding items (shards, crystal essence, wisp essence, jar label).
package dev.tc4port.thaumcraft.common;

import dev.tc4port.thaumcraft.api.aspect.AspectAmounts;
import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.aspect.AspectItemView;
import java.util.Map;
import java.util.Optional;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AspectStackItem extends Item implements AspectItemView {
    private final AspectId fixed;

    public AspectStackItem(Item.Properties properties, AspectId fixed) {
        super(properties);
        this.fixed = fixed;
    }

    public static Optional<AspectId> aspect(ItemStack stack) {
        if (!(stack.getItem() instanceof AspectStackItem item)) return Optional.empty();
        if (item.fixed != null) return Optional.of(item.fixed);
        String key = StackNbt.read(stack).getString("Aspect");
        return key.isEmpty() ? Optional.empty() : Optional.of(AspectId.parse(key));
    }

    public static ItemStack withAspect(ItemStack stack, AspectId aspect) {
        StackNbt.update(stack, tag -> tag.putString("Aspect", aspect.serialized()));
        return stack;
    }

    @Override
    public AspectAmounts storedAspectData(ItemStack stack) {
        return aspect(stack).map(a -> AspectAmounts.of(Map.of(a, 1))).orElse(AspectAmounts.EMPTY);
    }
}
