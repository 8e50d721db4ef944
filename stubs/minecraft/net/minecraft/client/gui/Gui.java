// Stand-in for Minecraft's Gui: draws the layers the host adds.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

public class Gui {
    public final LayeredDraw layers = new LayeredDraw();

    public void render(GuiGraphics g, DeltaTracker deltaTracker) { layers.render(g, deltaTracker); }
}
