// Stand-in for tc4port's FocusActionContext.
package dev.tc4port.thaumcraft.api.focus.action;

import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.aspect.VisCost;
import dev.tc4port.thaumcraft.api.focus.FocusApi;
import dev.tc4port.thaumcraft.api.focus.FocusStateView;
import dev.tc4port.thaumcraft.api.focus.FocusUpgradeId;
import dev.tc4port.thaumcraft.api.wand.VisPayment;
import dev.tc4port.thaumcraft.api.wand.WandApi;
import java.util.Map;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;

public record FocusActionContext(ServerPlayer player, InteractionHand hand, ItemStack wand, FocusActivation activation,
        HitResult authoritativeHit, FocusStateView installedFocus, FocusApi.Definition definition) {
    public VisPayment pay(VisCost cost, VisAction action) {
        return WandApi.view(wand).map(view -> view.pay(cost, action)).orElse(new VisPayment(false, false));
    }

    public VisCost configuredCost() {
        return definition.cost();
    }

    public VisCost configuredCost(String name) {
        return definition.actionCosts().get(name);
    }

    public double parameter(String name) {
        return definition.parameters().getOrDefault(name, 0.0);
    }

    public Map<FocusUpgradeId, Integer> installedUpgrades() {
        return installedFocus.levels();
    }
}
