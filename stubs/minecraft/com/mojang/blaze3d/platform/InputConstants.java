// Stand-in for Mojang's InputConstants.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_J = 74;
    public static final int KEY_M = 77;

    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
