// Stand-in for Minecraft's AbstractWidget.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int width;
    protected int height;
    private int x;
    private int y;
    private Component message;
    protected boolean isHovered;
    public boolean active = true;
    public boolean visible = true;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void render(GuiGraphics g, int mx, int my, float partial) {
        isHovered = isMouseOver(mx, my);
        if (visible) renderWidget(g, mx, my, partial);
    }

    protected abstract void renderWidget(GuiGraphics g, int mx, int my, float partial);

    public void onClick(double mx, double my) { }

    public boolean mouseClicked(double mx, double my, int button) {
        // No click sound plays here, unlike Minecraft.
        if (!active || button != 0 || !isMouseOver(mx, my)) return false;
        onClick(mx, my);
        return true;
    }

    public boolean isMouseOver(double mx, double my) { return visible && mx >= x && my >= y && mx < x + width && my < y + height; }

    public int getX() { return x; }

    public int getY() { return y; }

    public Component getMessage() { return message; }
}
