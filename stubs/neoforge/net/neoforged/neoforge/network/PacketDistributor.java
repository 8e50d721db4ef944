// Stand-in for NeoForge's PacketDistributor: a loopback that encodes each payload, decodes it and runs the other side's handler.
package net.neoforged.neoforge.network;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    // The server player whose connection leads to the running client (set by the host when that player logs in).
    @Nullable
    public static ServerPlayer connected;

    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (connected != null) {
            deliver(connected, false, payload, payloads);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        sendTo(List.of(player), payload, payloads);
    }

    public static void sendToPlayersNear(ServerLevel level, @Nullable ServerPlayer excluded, double x, double y, double z, double radius, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        sendTo(level.players().stream().filter(p -> p != excluded && p.distanceToSqr(x, y, z) < radius * radius).toList(), payload, payloads);
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (entity.level() instanceof ServerLevel level) {
            // Reaches every player in the level, not only those tracking the entity as in
            // NeoForge; a level that is not a ServerLevel sends nothing.
            sendTo(level.players(), payload, payloads);
        }
    }

    // Only the connected player has a client behind it; packets to other players are sent into the void.
    private static void sendTo(Collection<? extends ServerPlayer> players, CustomPacketPayload payload, CustomPacketPayload[] payloads) {
        if (connected != null && players.contains(connected) && Minecraft.getInstance() != null) {
            deliver(connected, true, payload, payloads);
        }
    }

    private static void deliver(ServerPlayer server, boolean toClient, CustomPacketPayload payload, CustomPacketPayload[] payloads) {
        handle(server, toClient, payload);
        for (CustomPacketPayload p : payloads) {
            handle(server, toClient, p);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void handle(ServerPlayer server, boolean toClient, CustomPacketPayload payload) {
        PayloadRegistrar.Registration<T> reg = (PayloadRegistrar.Registration<T>) PayloadRegistrar.PAYLOADS.get(payload.type().id());
        IPayloadHandler<T> handler = reg == null ? null : toClient ? reg.toClient() : reg.toServer();
        if (handler == null) {
            throw new IllegalStateException("No " + (toClient ? "client" : "server") + " handler for payload " + payload.type().id());
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(server.registryAccess());
        reg.codec().encode(buf, (T) payload);
        T decoded = reg.codec().decode(new RegistryFriendlyByteBuf(buf.array(), server.registryAccess()));
        Player receiver = toClient ? Minecraft.getInstance().player : server;
        handler.handle(decoded, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // Runs the task at once on the calling thread, unlike NeoForge, which queues it
                // for the receiving side's main thread.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
