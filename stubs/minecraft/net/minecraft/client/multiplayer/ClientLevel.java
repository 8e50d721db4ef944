// Stand-in for Minecraft's ClientLevel: mirrors a server level.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Level mirrored;

    public ClientLevel(Level mirrored) {
        super(mirrored.dimension(), mirrored.registryAccess(), true);
        this.mirrored = mirrored;
    }

    /**
     * Game time is read straight from the mirrored server level, while Minecraft's ClientLevel
     * keeps its own copy synced from the server.
     */
    public long getGameTime() { return mirrored.getGameTime(); }
}
