// Stand-in for tc4port's AuraNodeState: an immutable aura node state.
package dev.tc4port.thaumcraft.api.node;

public record AuraNodeState(NodeTypeId type, NodeModifierId modifier, NodeVis baseVis, NodeVis currentVis) {
    public AuraNodeState withState(NodeTypeId type, NodeModifierId modifier, NodeVis baseVis, NodeVis currentVis) {
        return new AuraNodeState(type, modifier, baseVis, currentVis);
    }

    public AuraNodeState withVis(NodeVis baseVis, NodeVis currentVis) {
        return new AuraNodeState(type, modifier, baseVis, currentVis);
    }
}
