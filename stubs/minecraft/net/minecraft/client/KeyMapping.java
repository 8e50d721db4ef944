// Stand-in for Minecraft's KeyMapping: setDown(true) presses it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    public static final String CATEGORY_MISC = "key.categories.misc";
    public final String name;
    public final String category;
    public final int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    /**
     * A press counts a click here, while Minecraft's setDown only sets the held state and clicks
     * come from the key handler.
     */
    public void setDown(boolean value) {
        if (value && !down) clickCount++;
        down = value;
    }

    public boolean isDown() { return down; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
