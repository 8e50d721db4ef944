// Stand-in for Minecraft's TextureManager: nothing loaded.
package net.minecraft.client.renderer.texture;

public class TextureManager { }
