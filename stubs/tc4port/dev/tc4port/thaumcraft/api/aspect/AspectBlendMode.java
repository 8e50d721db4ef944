// Stand-in for tc4port's AspectBlendMode.
package dev.tc4port.thaumcraft.api.aspect;

public enum AspectBlendMode {
    NORMAL,
    ADDITIVE
}
