// Stand-in for tc4port's BeamSettings.
package dev.tc4port.thaumcraft.api.client;

public record BeamSettings(BeamTexture texture, EffectColor color, int lifetimeTicks, float width, float scale,
        boolean reverse, boolean pulse, int segments, boolean follow) {
}
