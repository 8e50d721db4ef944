// Stand-in for tc4port's WandView.
package dev.tc4port.thaumcraft.api.wand;

import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.api.aspect.VisCost;
import dev.tc4port.thaumcraft.common.StackNbt;
import java.util.Map;
import net.minecraft.world.item.ItemStack;

public record WandView(ItemStack stack, int capacity) {
    public int vis(VisChannel channel) {
        return StackNbt.read(stack).getCompound("Vis").getInt(channel.name());
    }

    public int addVis(VisChannel channel, int centivis, VisAction action) {
        int added = Math.max(-vis(channel), Math.min(centivis, capacity - vis(channel)));
        if (action == VisAction.EXECUTE && added != 0) {
            StackNbt.update(stack, tag -> {
                var vis = tag.getCompound("Vis");
                vis.putInt(channel.name(), vis.getInt(channel.name()) + added);
                tag.put("Vis", vis);
            });
        }
        return added;
    }

    public VisPayment pay(VisCost cost, VisAction action) {
        for (Map.Entry<VisChannel, Integer> e : cost.centivis().entrySet()) {
            if (vis(e.getKey()) < e.getValue()) return new VisPayment(false, false);
        }
        if (action != VisAction.EXECUTE) return new VisPayment(true, false);
        cost.centivis().forEach((channel, n) -> addVis(channel, -n, VisAction.EXECUTE));
        return new VisPayment(true, true);
    }
}
