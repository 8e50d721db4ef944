// Stand-in for Minecraft's ClientboundGameEventPacket: a game event with a parameter.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundGameEventPacket implements Packet<ClientGamePacketListener> {
    public static final Type ARROW_HIT_PLAYER = new Type(6);
    private final Type event;
    private final float param;

    public ClientboundGameEventPacket(Type event, float param) {
        this.event = event;
        this.param = param;
    }

    public Type getEvent() {
        return event;
    }

    public float getParam() {
        return param;
    }

    public void handle(ClientGamePacketListener listener) {
        listener.handleGameEvent(this);
    }

    /**
     * This is a record here, so types compare by id; in Minecraft, Type is a class kept in an id
     * lookup table.
     */
    public record Type(int id) {
    }
}
