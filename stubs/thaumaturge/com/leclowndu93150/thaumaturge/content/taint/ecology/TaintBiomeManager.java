// Stand-in for Thaumaturge's TaintBiomeManager: which columns of a level carry the taint biome.
package com.leclowndu93150.thaumaturge.content.taint.ecology;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class TaintBiomeManager {
    private static final Map<ServerLevel, Set<Long>> TAINTED = Collections.synchronizedMap(new WeakHashMap<>());

    private TaintBiomeManager() {
    }

    private static long column(BlockPos pos) {
        return ((long) pos.getX() << 32) | (pos.getZ() & 0xFFFFFFFFL);
    }

    public static void taintColumn(ServerLevel level, BlockPos pos) {
        TAINTED.computeIfAbsent(level, key -> new HashSet<>()).add(column(pos));
    }

    public static boolean isTainted(ServerLevel level, BlockPos pos) {
        return TAINTED.getOrDefault(level, Set.of()).contains(column(pos));
    }

    public static void restoreColumn(ServerLevel level, BlockPos pos) {
        TAINTED.getOrDefault(level, new HashSet<>()).remove(column(pos));
    }
}
