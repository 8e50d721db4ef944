// Stand-in for Minecraft's MultiPlayerGameMode: button clicks reach the server menu.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }

    /**
     * The matching server menu is called directly, while Minecraft sends a button-click packet to
     * the server.
     */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        for (ServerPlayer p : minecraft.singleplayerServer.getPlayerList().getPlayers()) {
            if (p.getUUID().equals(minecraft.player.getUUID()) && p.containerMenu.containerId == containerId && p.containerMenu.clickMenuButton(p, buttonId)) {
                p.containerMenu.broadcastChanges();
            }
        }
    }
}
