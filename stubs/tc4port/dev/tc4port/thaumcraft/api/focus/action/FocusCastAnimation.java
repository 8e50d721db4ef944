// Stand-in for tc4port's wand cast animations.
package dev.tc4port.thaumcraft.api.focus.action;

public enum FocusCastAnimation {
    INSTANT, CONTINUOUS
}
