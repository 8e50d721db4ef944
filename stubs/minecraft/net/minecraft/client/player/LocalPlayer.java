// Stand-in for Minecraft's LocalPlayer: client copy of a server player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, ServerPlayer from) {
        super(level, from.getName().getString());
        setUUID(from.getUUID());
        setId(from.getId());
        moveTo(from.getX(), from.getY(), from.getZ(), from.getYRot(), from.getXRot());
    }
}
