/*
 * Carries one server-chosen visual effect to nearby clients: a kind, two points, an RGB colour, a
 * count and a strength. The server builds a packet through one of the per-kind helpers at the
 * bottom, which fill the fields that kind does not use with fixed values and pass it to send. On
 * the client, decode rebuilds the record and handle defers IsorropiaFx.play to the main thread.
 * Encode and decode must keep the same field order, since the buffer carries no field tags.
 */
package fr.gardalio.isorropia.common.network;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.client.fx.IsorropiaFx;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Visual effects decided on the server and played on nearby clients.
 */
public record ClientFxPacket(Kind kind, Vec3 from, Vec3 to, float red, float green, float blue, int count, float strength)
        implements CustomPacketPayload {

    /**
     * Written with writeEnum, which sends the constant's position, so reordering or inserting
     * constants changes which kind the other side reads.
     */
    public enum Kind { RUNE, ARC, ITEM_FLIGHT, FLUX_BURST, BURST }

    public static final CustomPacketPayload.Type<ClientFxPacket> TYPE =
            new CustomPacketPayload.Type<>(Isorropia.id("client_fx"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ClientFxPacket> STREAM_CODEC =
            StreamCodec.of((b, p) -> encode(p, b), b -> decode(b));

    @Override
    public CustomPacketPayload.Type<ClientFxPacket> type() {
        return TYPE;
    }

    /**
     * Wire layout: the kind, two vectors of three doubles each, three colour floats, the count as
     * a VarInt, then strength.
     */
    public static void encode(ClientFxPacket p, FriendlyByteBuf buf) {
        buf.writeEnum(p.kind);
        writeVec(buf, p.from);
        writeVec(buf, p.to);
        buf.writeFloat(p.red);
        buf.writeFloat(p.green);
        buf.writeFloat(p.blue);
        buf.writeVarInt(p.count);
        buf.writeFloat(p.strength);
    }

    public static ClientFxPacket decode(FriendlyByteBuf buf) {
        return new ClientFxPacket(buf.readEnum(Kind.class), readVec(buf), readVec(buf),
                buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readVarInt(), buf.readFloat());
    }

    private static void writeVec(FriendlyByteBuf buf, Vec3 v) {
        buf.writeDouble(v.x);
        buf.writeDouble(v.y);
        buf.writeDouble(v.z);
    }

    private static Vec3 readVec(FriendlyByteBuf buf) {
        return new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    /**
     * Handlers run off the main thread, so the effect is queued onto the client main thread before
     * it touches the world or renderer.
     */
    public static void handle(ClientFxPacket p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> IsorropiaFx.play(p));
    }

    /** Sends this packet to every player within 64 blocks of {@code origin} in the level. */
    public static void send(ServerLevel level, Vec3 origin, ClientFxPacket packet) {
        // A null excluded player means nobody in range is skipped, and the radius is the same 64
        // for every effect.
        PacketDistributor.sendToPlayersNear(level, null, origin.x, origin.y, origin.z, 64.0, packet);
    }

    /**
     * Single-point effects pass pos as both from and to; rune is the only helper with its own
     * colour and a caller-given count.
     */
    public static void rune(ServerLevel level, Vec3 pos, int count) {
        send(level, pos, new ClientFxPacket(Kind.RUNE, pos, pos, 0.55F, 0.10F, 1.0F, count, 0.0F));
    }

    public static void arc(ServerLevel level, Vec3 a, Vec3 b) {
        send(level, a, new ClientFxPacket(Kind.ARC, a, b, 1.0F, 1.0F, 1.0F, 1, 0.0F));
    }

    public static void ingredientFlight(ServerLevel level, Vec3 origin, Vec3 target) {
        // Sent around target rather than origin, so the 64-block range is measured from where the
        // item ends up.
        send(level, target, new ClientFxPacket(Kind.ITEM_FLIGHT, origin, target, 1.0F, 1.0F, 1.0F, 1, 0.0F));
    }

    public static void fluxBurst(ServerLevel level, Vec3 pos) {
        // Strength is fixed at 3.0 here, while burst takes it from the caller as scale.
        send(level, pos, new ClientFxPacket(Kind.FLUX_BURST, pos, pos, 1.0F, 1.0F, 1.0F, 1, 3.0F));
    }

    public static void burst(ServerLevel level, Vec3 pos, float scale) {
        send(level, pos, new ClientFxPacket(Kind.BURST, pos, pos, 1.0F, 1.0F, 1.0F, 1, scale));
    }
}
