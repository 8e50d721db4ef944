// Stand-in for tc4port's AuraNodeView.
package dev.tc4port.thaumcraft.api.node;

public interface AuraNodeView {
    AuraNodeState nodeState();
}
