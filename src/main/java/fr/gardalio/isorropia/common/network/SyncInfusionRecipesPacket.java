/*
 * Carries one batch of infusion display entries and, on the client, puts the batches back together
 * into the full recipe set. Each entry is sent as its id, a self flag and its JSON as a string,
 * which is parsed again on arrival. Batches must arrive in order: reset on the first batch clears
 * the static PENDING buffer, and the batch marked last hands the whole buffer to
 * InfusionDisplayData.accept and then empties it.
 */
package fr.gardalio.isorropia.common.network;

import com.google.gson.JsonParser;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.infusion.InfusionDisplayData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client, sent in batches on datapack sync. Each payload contains at most four recipes;
 * the client collects them and hands over the complete set once the last batch arrives.
 */
public record SyncInfusionRecipesPacket(boolean reset, boolean last, List<InfusionDisplayData.Entry> entries)
        implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SyncInfusionRecipesPacket> TYPE = new CustomPacketPayload.Type<>(Isorropia.id("sync_infusion_recipes"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncInfusionRecipesPacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> encode(packet, buffer), buffer -> decode(buffer));
    /**
     * Holds entries from the reset batch up to the last batch; it is shared by every packet and
     * used only inside accept on the client main thread.
     */
    private static final List<InfusionDisplayData.Entry> PENDING = new ArrayList<>();

    @Override public CustomPacketPayload.Type<SyncInfusionRecipesPacket> type() { return TYPE; }

    public static void encode(SyncInfusionRecipesPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.reset);
        buffer.writeBoolean(packet.last);
        buffer.writeVarInt(packet.entries.size());
        for (InfusionDisplayData.Entry entry : packet.entries) {
            buffer.writeResourceLocation(entry.id());
            buffer.writeBoolean(entry.self());
            // The JSON is sent as text through writeUtf, so its length is limited by that method's
            // string limit.
            buffer.writeUtf(entry.json().toString());
        }
    }

    public static SyncInfusionRecipesPacket decode(FriendlyByteBuf buffer) {
        boolean reset = buffer.readBoolean();
        boolean last = buffer.readBoolean();
        int count = buffer.readVarInt();
        // Counts outside 0 to 4 are rejected before any list is allocated; the upper bound matches
        // the batch size InfusionRecipeSync sends.
        if (count < 0 || count > 4) throw new IllegalArgumentException("Invalid infusion batch size: " + count);
        List<InfusionDisplayData.Entry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            entries.add(new InfusionDisplayData.Entry(buffer.readResourceLocation(), buffer.readBoolean(), JsonParser.parseString(buffer.readUtf()).getAsJsonObject()));
        }
        // List.copyOf gives the record an unmodifiable list.
        return new SyncInfusionRecipesPacket(reset, last, List.copyOf(entries));
    }

    public static void handle(SyncInfusionRecipesPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> accept(packet));
    }

    private static void accept(SyncInfusionRecipesPacket packet) {
        // Example: batches (reset, 4 entries), (4 entries), (last, 2 entries) leave 10 entries in
        // PENDING when accept is called. A single reset-and-last batch with no entries hands over
        // an empty list.
        if (packet.reset) PENDING.clear();
        PENDING.addAll(packet.entries);
        if (packet.last) {
            // The same list object is passed and then cleared, so anything InfusionDisplayData
            // keeps has to be copied out before accept returns.
            InfusionDisplayData.accept(PENDING);
            PENDING.clear();
        }
    }
}
