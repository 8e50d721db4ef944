// Stand-in for Minecraft's Screen: title, widgets, clicks.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected final List<AbstractWidget> renderables = new ArrayList<>();
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;

    protected Screen(Component title) { this.title = title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        init();
    }

    protected void init() { }

    public void tick() { }

    public void removed() { }

    public void onClose() { minecraft.setScreen(null); }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    public void render(GuiGraphics g, int mx, int my, float partial) {
        renderBackground(g, mx, my, partial);
        for (AbstractWidget widget : renderables) widget.render(g, mx, my, partial);
    }

    /**
     * Draws nothing here, unlike Minecraft, which paints a background.
     */
    public void renderBackground(GuiGraphics g, int mx, int my, float partial) { }

    public boolean mouseClicked(double mx, double my, int button) {
        // Unlike Minecraft, a clicked widget takes no focus and starts no drag.
        for (AbstractWidget widget : List.copyOf(renderables)) {
            if (widget.mouseClicked(mx, my, button)) return true;
        }
        return false;
    }
}
