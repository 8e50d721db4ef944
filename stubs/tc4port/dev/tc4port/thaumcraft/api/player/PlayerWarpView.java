// Stand-in for tc4port's PlayerWarpView.
package dev.tc4port.thaumcraft.api.player;

public record PlayerWarpView(int permanent, int sticky, int temporary) {
}
