// Stand-in for tc4port's BeamTexture.
package dev.tc4port.thaumcraft.api.client;

public enum BeamTexture {
    DEFAULT
}
