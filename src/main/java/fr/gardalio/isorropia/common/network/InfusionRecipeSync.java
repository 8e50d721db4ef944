/*
 * On each datapack sync, sends the server's infusion display entries as SyncInfusionRecipesPacket
 * batches of up to four, either to the one player the event names or to every online player.
 */
package fr.gardalio.isorropia.common.network;

import fr.gardalio.isorropia.common.infusion.InfusionDisplayData;

import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "isorropia")
public final class InfusionRecipeSync {
    private InfusionRecipeSync() {}

    @SubscribeEvent
    public static void sync(OnDatapackSyncEvent event) {
        // A null player means the sync is for everyone online; otherwise only that player gets the
        // data.
        List<ServerPlayer> players = event.getPlayer() == null ? event.getPlayerList().getPlayers() : List.of(event.getPlayer());
        List<InfusionDisplayData.Entry> entries = InfusionDisplayData.serverEntries();

        for (ServerPlayer player : players) {
            // An empty list still sends one packet with both reset and last set, so the client
            // replaces its old set with nothing; the loop below then runs zero times.
            if (entries.isEmpty()) {
                send(player, new SyncInfusionRecipesPacket(true, true, List.of()));
            }

            // Example with 10 entries: [0,4) with reset, [4,8), then [8,10) with last. The step of
            // 4 must match the limit SyncInfusionRecipesPacket.decode enforces.
            for (int index = 0; index < entries.size(); index += 4) {
                int end = Math.min(entries.size(), index + 4);
                send(player, new SyncInfusionRecipesPacket(index == 0, end == entries.size(), entries.subList(index, end)));
            }
        }
    }

    private static void send(ServerPlayer player, SyncInfusionRecipesPacket packet) {
        PacketDistributor.sendToPlayer(player, packet);
    }
}
