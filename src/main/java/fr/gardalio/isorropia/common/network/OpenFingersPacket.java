/*
 * Lets a client ask the server to open the morphic fingers menu. The payload has no fields, so
 * encode writes nothing and decode only builds an empty record. handle queues apply onto the
 * server thread, and apply opens the menu only after checking the player's LivingData.
 */
package fr.gardalio.isorropia.common.network;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.capabilities.LivingData;
import fr.gardalio.isorropia.common.infusion.SelfInfusions;
import fr.gardalio.isorropia.common.menu.MorphicFingersMenu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → server: opens the morphic fingers menu, if (and only if) the player carries the
 * {@code MORPHIC_FINGERS} self-infusion.
 */
public record OpenFingersPacket() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OpenFingersPacket> TYPE =
            new CustomPacketPayload.Type<>(Isorropia.id("open_fingers"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenFingersPacket> STREAM_CODEC =
            StreamCodec.of((b, p) -> encode(p, b), b -> decode(b));

    @Override
    public CustomPacketPayload.Type<OpenFingersPacket> type() {
        return TYPE;
    }

    public static void encode(OpenFingersPacket p, FriendlyByteBuf buf) {
    }

    public static OpenFingersPacket decode(FriendlyByteBuf buf) {
        return new OpenFingersPacket();
    }

    public static void handle(OpenFingersPacket packet, IPayloadContext ctx) {
        // The work is queued so the menu opens on the server thread, not on the network thread
        // that delivered the packet.
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player != null) {
                apply(player);
            }
        });
    }

    private static void apply(ServerPlayer player) {
        // A player without LivingData is treated the same as one who lacks the infusion.
        LivingData data = LivingData.get(player).orElse(null);
        if (data == null || !data.hasSelfInfusion(SelfInfusions.MORPHIC_FINGERS)) {
            return;   // re-check the self-infusion server-side
        }

        // The lambda builds MorphicFingersMenu for the window id the server assigns; its third
        // argument is not used.
        player.openMenu(new SimpleMenuProvider(
                (windowId, inv, p) -> new MorphicFingersMenu(windowId, inv),
                Component.translatable("container.isorropia.morphic_fingers")));
    }
}
