/*
 * Carries a client's request to fit or remove a lens in one Lens.Slot and applies it on the
 * server. Clients build it with removing or fitting, and handle queues apply onto the server
 * thread. For a fit, apply looks up the lens by id, checks the inventory index is in range and
 * confirms that the stack there is the lens's item before calling LensManager.fit. A removal skips
 * all of these checks.
 */
package fr.gardalio.isorropia.common.network;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.lenses.Lens;
import fr.gardalio.isorropia.common.lenses.LensManager;
import fr.gardalio.isorropia.common.lenses.Lenses;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → server: fit the lens held in the given inventory slot into a slot, or remove one. The
 * server re-validates the lens, the inventory slot and the item in it before fitting.
 */
public record LensChangePacket(Lens.Slot slot, int inventorySlot, @Nullable ResourceLocation lens, boolean remove)
        implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<LensChangePacket> TYPE =
            new CustomPacketPayload.Type<>(Isorropia.id("lens_change"));

    public static final StreamCodec<RegistryFriendlyByteBuf, LensChangePacket> STREAM_CODEC =
            StreamCodec.of((b, p) -> encode(p, b), b -> decode(b));

    @Override
    public CustomPacketPayload.Type<LensChangePacket> type() {
        return TYPE;
    }

    /**
     * A removal does not use the inventory slot or the lens, so -1 and null fill them.
     */
    public static LensChangePacket removing(Lens.Slot slot) {
        return new LensChangePacket(slot, -1, null, true);
    }

    public static LensChangePacket fitting(Lens.Slot slot, int inventorySlot, ResourceLocation lens) {
        return new LensChangePacket(slot, inventorySlot, lens, false);
    }

    public static void encode(LensChangePacket p, FriendlyByteBuf buf) {
        buf.writeEnum(p.slot);
        buf.writeVarInt(p.inventorySlot);
        // The presence flag before the optional id tells decode whether to read it; decode must
        // read the fields in this same order.
        buf.writeBoolean(p.lens != null);
        if (p.lens != null) {
            buf.writeResourceLocation(p.lens);
        }
        buf.writeBoolean(p.remove);
    }

    public static LensChangePacket decode(FriendlyByteBuf buf) {
        Lens.Slot slot = buf.readEnum(Lens.Slot.class);
        int inventorySlot = buf.readVarInt();
        boolean present = buf.readBoolean();
        ResourceLocation lens = present ? buf.readResourceLocation() : null;
        boolean remove = buf.readBoolean();
        return new LensChangePacket(slot, inventorySlot, lens, remove);
    }

    public static void handle(LensChangePacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The cast relies on this payload being registered only in the client-to-server
            // direction.
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player != null) {
                apply(packet, player);
            }
        });
    }

    private static void apply(LensChangePacket packet, ServerPlayer player) {
        // Remove takes precedence over any lens id the packet also carries.
        if (packet.remove) {
            LensManager.remove(player, packet.slot);
            return;
        }

        Lens lens = Lenses.byId(packet.lens);
        // An id with no lens, or an index outside 0 to containerSize-1, drops the request without
        // any reply. For example, index 41 is rejected when the inventory has 41 slots.
        if (lens == null || packet.inventorySlot < 0 || packet.inventorySlot >= player.getInventory().getContainerSize()) {
            return;
        }

        ItemStack held = player.getInventory().getItem(packet.inventorySlot);
        if (!LensManager.itemFor(lens).is(held.getItem())) {
            return;   // the item in that inventory slot has to match the lens being fitted
        }
        LensManager.fit(player, packet.slot, lens, held);
    }
}
