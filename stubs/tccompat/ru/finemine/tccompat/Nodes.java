// Stand-in for tccompat's Nodes: reads a Thaumaturge node as a tc4port node state.
package ru.finemine.tccompat;

import com.leclowndu93150.thaumaturge.content.aura.node.BlockEntityNode;
import dev.tc4port.thaumcraft.api.node.AuraNodeState;

public final class Nodes {
    private Nodes() {
    }

    public static AuraNodeState state(BlockEntityNode node) {
        return node.nodeState();
    }
}
