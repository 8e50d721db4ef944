// Stand-in for tc4port's PlayerKnowledgeApi.
package dev.tc4port.thaumcraft.api.player;

import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.research.ResearchKey;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.player.Player;

public final class PlayerKnowledgeApi {
    public record KnowledgeView(Set<ResearchKey> completedResearch, Set<AspectId> discoveredAspects) {
    }

    private static final Map<UUID, KnowledgeView> STORE = new ConcurrentHashMap<>();

    private static KnowledgeView store(Player player) {
        return STORE.computeIfAbsent(player.getUUID(), id -> new KnowledgeView(ConcurrentHashMap.newKeySet(), ConcurrentHashMap.newKeySet()));
    }

    public static KnowledgeView view(Player player) {
        KnowledgeView store = store(player);
        return new KnowledgeView(Collections.unmodifiableSet(store.completedResearch()), Collections.unmodifiableSet(store.discoveredAspects()));
    }

    public static void completeResearch(Player player, ResearchKey key) {
        store(player).completedResearch().add(key);
    }

    public static void discoverAspect(Player player, AspectId aspect) {
        store(player).discoveredAspects().add(aspect);
    }
}
