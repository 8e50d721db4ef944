// Stand-in for tc4port's ResearchApi.
package dev.tc4port.thaumcraft.api.research;

import dev.tc4port.thaumcraft.api.player.PlayerKnowledgeApi;
import net.minecraft.world.entity.player.Player;

public final class ResearchApi {

    public static boolean isComplete(Player player, ResearchKey key) {
        return PlayerKnowledgeApi.view(player).completedResearch().contains(key);
    }
}
