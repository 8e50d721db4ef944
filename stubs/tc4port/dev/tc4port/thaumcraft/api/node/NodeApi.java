// Stand-in for tc4port's NodeApi.
package dev.tc4port.thaumcraft.api.node;

import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.common.AuraNodeBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class NodeApi {

    public static boolean replaceLoadedState(ServerLevel level, BlockPos pos, AuraNodeState expected, AuraNodeState replacement, VisAction action) {
        if (!(level.getBlockEntity(pos) instanceof AuraNodeBlockEntity node) || !node.nodeState().equals(expected)) return false;
        if (action == VisAction.EXECUTE) node.setNodeState(replacement);
        return true;
    }

    public static boolean replaceLoadedStates(ServerLevel level, BlockPos posA, AuraNodeState expectedA, AuraNodeState newA,
            BlockPos posB, AuraNodeState expectedB, AuraNodeState newB, VisAction action) {
        if (!replaceLoadedState(level, posA, expectedA, newA, VisAction.SIMULATE)
                || !replaceLoadedState(level, posB, expectedB, newB, VisAction.SIMULATE)) {
            return false;
        }
        if (action == VisAction.EXECUTE) {
            replaceLoadedState(level, posA, expectedA, newA, action);
            replaceLoadedState(level, posB, expectedB, newB, action);
        }
        return true;
    }
}
