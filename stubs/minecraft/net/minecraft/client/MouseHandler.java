// Stand-in for Minecraft's MouseHandler: cursor and grab state.
package net.minecraft.client;

public class MouseHandler {
    private double xpos;
    private double ypos;
    private boolean grabbed = true;

    public void setPos(double x, double y) {
        xpos = x;
        ypos = y;
    }

    public double xpos() { return xpos; }

    public double ypos() { return ypos; }

    public boolean isMouseGrabbed() { return grabbed; }

    /**
     * Only sets the flag here; Minecraft's grabMouse also centres the cursor and needs a focused
     * window.
     */
    public void grabMouse() { grabbed = true; }

    public void releaseMouse() { grabbed = false; }
}
