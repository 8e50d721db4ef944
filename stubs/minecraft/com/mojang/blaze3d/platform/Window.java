// Stand-in for Mojang's Window: fixed 854x480, GUI scale 2.
package com.mojang.blaze3d.platform;

public final class Window {
    public int getScreenWidth() { return 854; }

    public int getScreenHeight() { return 480; }

    public int getGuiScaledWidth() { return getScreenWidth() / 2; }

    public int getGuiScaledHeight() { return getScreenHeight() / 2; }
}
