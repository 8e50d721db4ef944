// Stand-in for tc4port's EffectColor.
package dev.tc4port.thaumcraft.api.client;

public record EffectColor(int value) {
    public static EffectColor rgb(int rgb) {
        return new EffectColor(rgb & 0xFFFFFF);
    }
}
