// Stand-in for tc4port's VisAction: simulate a change or do it.
package dev.tc4port.thaumcraft.api.aspect;

public enum VisAction {
    SIMULATE,
    EXECUTE
}
