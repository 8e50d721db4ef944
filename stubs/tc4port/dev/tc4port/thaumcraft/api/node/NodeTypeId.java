// Stand-in for tc4port's NodeTypeId.
package dev.tc4port.thaumcraft.api.node;

public record NodeTypeId(String name) {
    public static final NodeTypeId NORMAL = new NodeTypeId("normal");
    public static final NodeTypeId UNSTABLE = new NodeTypeId("unstable");
}
