// Stand-in for tc4port's NodeModifierId.
package dev.tc4port.thaumcraft.api.node;

public record NodeModifierId(String name) {
    public static final NodeModifierId NONE = new NodeModifierId("none");
    public static final NodeModifierId FADING = new NodeModifierId("fading");
}
