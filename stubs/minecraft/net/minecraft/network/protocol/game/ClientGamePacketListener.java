// Stand-in for Minecraft's ClientGamePacketListener: the client side handling of game packets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
    /**
     * An empty default here; in Minecraft every game event handler is abstract.
     */
    default void handleGameEvent(ClientboundGameEventPacket packet) {
    }
}
