// Stand-in for tc4port's FocusStateView.
package dev.tc4port.thaumcraft.api.focus;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public record FocusStateView(FocusId focus, List<FocusUpgradeId> upgradeSlots, Map<ResourceLocation, String> properties) {
    public FocusStateView(FocusId focus, List<FocusUpgradeId> upgradeSlots) {
        this(focus, upgradeSlots, Map.of());
    }

    public FocusStateView {
        upgradeSlots = List.copyOf(upgradeSlots);
        properties = Map.copyOf(properties);
    }

    public Map<FocusUpgradeId, Integer> levels() {
        Map<FocusUpgradeId, Integer> levels = new LinkedHashMap<>();
        upgradeSlots.forEach(id -> levels.merge(id, 1, Integer::sum));
        return levels;
    }
}
