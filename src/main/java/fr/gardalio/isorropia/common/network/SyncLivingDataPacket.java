/*
 * Sends a living entity's LivingData from server to client as an NBT compound, addressed by
 * network entity id. handle queues the work for the client main thread. There, the nested Client
 * class looks up the entity in the current client level and deserialises the tag into its
 * LivingData.
 */
package fr.gardalio.isorropia.common.network;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.capabilities.LivingData;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client: pushes a {@link LivingData} snapshot of a living entity so the client can
 * mirror the same state.
 */
public record SyncLivingDataPacket(int entityId, CompoundTag data) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SyncLivingDataPacket> TYPE =
            new CustomPacketPayload.Type<>(Isorropia.id("sync_living_data"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncLivingDataPacket> STREAM_CODEC =
            StreamCodec.of((b, p) -> encode(p, b), b -> decode(b));

    @Override
    public CustomPacketPayload.Type<SyncLivingDataPacket> type() {
        return TYPE;
    }

    public static void encode(SyncLivingDataPacket p, FriendlyByteBuf buf) {
        buf.writeVarInt(p.entityId);
        // The entity id is a network id, so it only resolves for entities the client currently has
        // loaded.
        buf.writeNbt(p.data);
    }

    public static SyncLivingDataPacket decode(FriendlyByteBuf buf) {
        // readNbt can return null, and apply ignores such packets.
        return new SyncLivingDataPacket(buf.readVarInt(), buf.readNbt());
    }

    public static void handle(SyncLivingDataPacket p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> Client.apply(p));
    }

    /** Client-only application, kept in its own class so dedicated servers never load client classes. */
    private static final class Client {
        static void apply(SyncLivingDataPacket p) {
            // Packets that arrive while no client level is loaded, or that carry no tag, are
            // dropped.
            if (Minecraft.getInstance().level == null || p.data == null) {
                return;
            }
            // An id the client doesn't know, or one that belongs to a non-living entity, is
            // ignored instead of causing an error.
            if (!(Minecraft.getInstance().level.getEntity(p.entityId) instanceof LivingEntity living)) {
                return;
            }
            // Entities without LivingData are skipped; for the others the tag is applied through
            // deserialize.
            LivingData.get(living).ifPresent(ld -> ld.deserialize(p.data));
        }
    }
}
