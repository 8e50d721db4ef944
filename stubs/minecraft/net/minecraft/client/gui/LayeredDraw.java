// Stand-in for Minecraft's LayeredDraw.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.DeltaTracker;

public class LayeredDraw {
    private final List<Layer> layers = new ArrayList<>();

    public LayeredDraw add(Layer layer) {
        layers.add(layer);
        return this;
    }

    public void render(GuiGraphics g, DeltaTracker deltaTracker) {
        // Unlike Minecraft, no z offset separates layers here.
        for (Layer layer : layers) layer.render(g, deltaTracker);
    }

    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics g, DeltaTracker deltaTracker);
    }
}
