// Stand-in for tc4port's ResearchRequirement: a research gate.
package dev.tc4port.thaumcraft.api.research;

import net.minecraft.world.entity.player.Player;

public record ResearchRequirement(ResearchKey key) {
    public static ResearchRequirement required(ResearchKey key) {
        return new ResearchRequirement(key);
    }

    public boolean isMet(Player player) {
        return ResearchApi.isComplete(player, key);
    }
}
