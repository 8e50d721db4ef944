// Stand-in for tc4port's VisConsumptionContext: why vis is drained.
package dev.tc4port.thaumcraft.api.aspect;

public enum VisConsumptionContext {
    CRAFTING
}
