// Stand-in for NeoForge's KeyConflictContext: the built-in key contexts.
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

/**
 * Only IN_GAME exists; NeoForge also has UNIVERSAL and GUI.
 */
public enum KeyConflictContext implements IKeyConflictContext {
    IN_GAME {
        @Override
        public boolean isActive() {
            return Minecraft.getInstance().screen == null;
        }
    }
}
