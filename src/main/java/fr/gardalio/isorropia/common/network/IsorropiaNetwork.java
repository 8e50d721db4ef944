/*
 * Registers every payload type with its codec and handler under one versioned registrar: three go
 * from server to client and two from client to server. The payloads can only be sent after
 * register has handled the RegisterPayloadHandlersEvent.
 */
package fr.gardalio.isorropia.common.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Single registration point for all payloads, at protocol version {@value #PROTOCOL}.
 */
public final class IsorropiaNetwork {
    private static final String PROTOCOL = "2";

    private IsorropiaNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // Both sides register under this version string, so PROTOCOL has to change whenever any
        // payload's wire layout changes.
        PayloadRegistrar registrar = event.registrar(PROTOCOL);

        registrar.playToClient(SyncLivingDataPacket.TYPE, SyncLivingDataPacket.STREAM_CODEC,
                SyncLivingDataPacket::handle);
        registrar.playToClient(ClientFxPacket.TYPE, ClientFxPacket.STREAM_CODEC,
                ClientFxPacket::handle);
        registrar.playToClient(SyncInfusionRecipesPacket.TYPE, SyncInfusionRecipesPacket.STREAM_CODEC,
                SyncInfusionRecipesPacket::handle);

        // Server-bound payloads come from clients, so their handlers check what they act on again
        // before doing it.
        registrar.playToServer(LensChangePacket.TYPE, LensChangePacket.STREAM_CODEC,
                LensChangePacket::handle);
        registrar.playToServer(OpenFingersPacket.TYPE, OpenFingersPacket.STREAM_CODEC,
                OpenFingersPacket::handle);
    }

    /** Clients only — sends a payload to the connected server. */
    public static void sendToServer(CustomPacketPayload packet) {
        PacketDistributor.sendToServer(packet);
    }
}
