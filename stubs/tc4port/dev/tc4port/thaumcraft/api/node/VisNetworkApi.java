// Stand-in for tc4port's VisNetworkApi.
package dev.tc4port.thaumcraft.api.node;

import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class VisNetworkApi {
    public static final int RANGE = 32;
    private static final Map<ServerLevel, Set<BlockPos>> SOURCES = new WeakHashMap<>();

    public static void registerSource(ServerLevel level, BlockPos pos) {
        SOURCES.computeIfAbsent(level, l -> new LinkedHashSet<>()).add(pos.immutable());
    }

    public static void removeSource(ServerLevel level, BlockPos pos) {
        SOURCES.getOrDefault(level, Set.of()).remove(pos);
    }

    public static int drain(ServerLevel level, BlockPos near, VisChannel channel, int centivis, VisAction action) {
        int drained = 0;
        for (BlockPos pos : SOURCES.getOrDefault(level, Set.of())) {
            if (drained >= centivis || !pos.closerThan(near, RANGE)) continue;
            if (level.getBlockEntity(pos) instanceof VisSource source && source.canSupplyVis()) {
                drained += source.takeVis(channel, centivis - drained, action, 0);
            }
        }
        return drained;
    }
}
