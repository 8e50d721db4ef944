// Stand-in for tc4port's focus action triggers.
package dev.tc4port.thaumcraft.api.focus.action;

public enum FocusActivation {
    USE_BLOCK, USE_AIR, USE_ENTITY, USING_TICK, STOP_USING
}
