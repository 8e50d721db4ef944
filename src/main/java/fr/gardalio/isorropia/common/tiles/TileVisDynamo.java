/*
 * Turns the primal vis of the aura node below into centivis for the vis network. The server tick
 * registers the dynamo as a source once and works out a mask of the channels that are enabled and
 * still have stock. The mask is sent to clients only when it changes, and there it drives the
 * motion and the glow colour. Network requests arrive through takeVis, which pays from a
 * per-channel buffer first and drains whole vis from the node for the rest, buffering the
 * remainder. Lever bits and buffers are saved, while registration and the mask are rebuilt after
 * load.
 */
package fr.gardalio.isorropia.common.tiles;

import dev.tc4port.thaumcraft.api.aspect.AspectApi;
import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.api.node.AuraNodeState;
import dev.tc4port.thaumcraft.api.node.AuraNodeView;
import dev.tc4port.thaumcraft.api.node.NodeApi;
import dev.tc4port.thaumcraft.api.node.NodeVis;
import dev.tc4port.thaumcraft.api.node.VisNetworkApi;
import dev.tc4port.thaumcraft.api.node.VisSource;

import fr.gardalio.isorropia.common.menu.VisDynamoMenu;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The vis dynamo: it turns the primal vis of the aura node beneath it into network vis, on the
 * channels its six levers enable. One vis of the node pays for 100 centivis.
 * <p>
 * It stays registered with the vis network while loaded; the network only draws from it while
 * {@link #canSupplyVis()} holds. The enabled channels reach the menu through one data slot, and
 * the channels it can supply reach the client through the update tag, for the renderer.
 */
public class TileVisDynamo extends BlockEntity implements VisSource, DynamoVisual, MenuProvider {

    private static final int CENTIVIS_PER_VIS = 100;

    /** Lever bits, bit {@link VisChannel#index()} per channel. */
    private int switches;
    /**
     * Centivis already drawn from the node but not yet handed out, per channel index. A node pays
     * in whole vis, so the rest of a unit waits here for the next request.
     */
    private final int[] buffer = new int[VisChannel.values().length];
    /**
     * Not saved, so a loaded tile starts false and registers again; setRemoved clears it.
     */
    private boolean registered;
    /** On the server the supplied-channel bits last sent, on the client those received. */
    private int shown;
    private final DynamoMotion motion = new DynamoMotion();

    /** The menu's view of the levers; the menu writes nothing through it. */
    private final ContainerData switchData = new ContainerData() {
        @Override
        public int get(int index) {
            // The single slot carries the whole lever mask, whatever index is asked.
            return switches;
        }

        @Override
        public void set(int index, int value) {
            switches = value;
        }

        @Override
        public int getCount() {
            return 1;
        }
    };

    public TileVisDynamo(BlockPos pos, BlockState state) {
        super(TilesIS.VIS_DYNAMO.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, TileVisDynamo dynamo) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        // Registered on the first tick rather than on placement, so a reloaded dynamo joins again.
        if (!dynamo.registered) {
            VisNetworkApi.registerSource(serverLevel, pos);
            dynamo.registered = true;
        }
        int supplied = 0;
        for (VisChannel channel : VisChannel.values())
            if (dynamo.stock(channel) > 0) supplied |= 1 << channel.index();
        // Clients hear only of changes, not every tick.
        if (supplied != dynamo.shown) {
            dynamo.shown = supplied;
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, TileVisDynamo dynamo) {
        // The client animates while any channel is supplied, going by the last mask received.
        dynamo.motion.tick(dynamo.shown != 0);
    }

    public ContainerData switchData() {
        return switchData;
    }

    public void toggle(VisChannel channel) {
        // XOR flips only this channel's bit: with switches 0b011, toggling index 1 leaves 0b001.
        // Clients see the new supply mask on the next server tick.
        switches ^= 1 << channel.index();
        setChanged();
    }

    private boolean enabled(VisChannel channel) {
        return (switches & 1 << channel.index()) != 0;
    }

    @Nullable
    private AuraNodeView node() {
        return level != null && level.getBlockEntity(worldPosition.below()) instanceof AuraNodeView node ? node : null;
    }

    /** The centivis an enabled channel can still give: the buffer plus the node's vis of that primal. */
    private int stock(VisChannel channel) {
        if (!enabled(channel)) return 0;
        AuraNodeView node = node();
        // A primal the node lacks counts as 0, and negative amounts are treated as 0.
        int vis = node == null ? 0 : node.nodeState().currentVis().amounts().getOrDefault(channel.aspect(), 0);
        // With 30 buffered and 4 vis in the node, the stock is 430 centivis.
        return buffer[channel.index()] + Math.max(0, vis) * CENTIVIS_PER_VIS;
    }

    @Override
    public boolean canSupplyVis() {
        // Always false on the client, so only the server tile offers vis.
        if (level == null || level.isClientSide) return false;
        for (VisChannel channel : VisChannel.values())
            if (stock(channel) > 0) return true;
        return false;
    }

    @Nullable
    @Override
    public BlockPos networkEndpoint() {
        return level == null || level.isClientSide ? null : worldPosition;
    }

    @Override
    public int takeVis(VisChannel channel, int amount, VisAction action, int reserve) {
        if (amount <= 0 || !(level instanceof ServerLevel serverLevel)) return 0;
        // As with the essentia dynamo, the reserve is held back from what the channel has.
        int given = Math.min(amount, stock(channel) - Math.max(0, reserve));
        if (given <= 0) return 0;
        // A simulated request reports what would be given and leaves the node and buffer
        // untouched.
        if (action == VisAction.EXECUTE) {
            int i = channel.index();
            // Whole vis are drawn from the node only for what the buffer lacks; 150 asked with 30
            // buffered draws 2 vis and leaves 80.
            int units = Math.max(0, (given - buffer[i] + CENTIVIS_PER_VIS - 1) / CENTIVIS_PER_VIS);
            // If the node cannot be changed, nothing is given and the buffer stays as it was.
            if (units > 0 && !drainNode(serverLevel, channel, units)) return 0;
            // Whenever units were drawn, the buffer ends below 100: only the unused part of the
            // last unit is left.
            buffer[i] += units * CENTIVIS_PER_VIS - given;
            setChanged();
        }
        return given;
    }

    private boolean drainNode(ServerLevel level, VisChannel channel, int units) {
        AuraNodeView node = node();
        if (node == null) return false;
        AuraNodeState state = node.nodeState();
        // A copy, so the node's own map stays as it is; only the new state passed to
        // replaceLoadedState carries the lower amount, with the base vis kept.
        Map<AspectId, Integer> current = new LinkedHashMap<>(state.currentVis().amounts());
        current.merge(channel.aspect(), -units, Integer::sum);
        return NodeApi.replaceLoadedState(level, worldPosition.below(), state,
                state.withVis(state.baseVis(), new NodeVis(current)), VisAction.EXECUTE);
    }

    @Override
    public DynamoMotion motion() {
        return motion;
    }

    @Override
    public boolean supplying() {
        return shown != 0;
    }

    @Override
    public int glowColour() {
        // The mean colour of the channels it supplies; white when it supplies none.
        int r = 0, g = 0, b = 0, n = 0;
        for (VisChannel channel : VisChannel.values()) {
            if ((shown & 1 << channel.index()) == 0) continue;
            int c = AspectApi.get(channel.aspect()).color();
            r += c >> 16 & 0xFF;
            g += c >> 8 & 0xFF;
            b += c & 0xFF;
            n++;
        }
        // Supplying two channels coloured 0xFF0000 and 0x0000FF gives 0x7F007F; each component is
        // divided down as an integer.
        return n == 0 ? 0xffffff : (r / n) << 16 | (g / n) << 8 | b / n;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.isorropia.vis_dynamo");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new VisDynamoMenu(id, inventory, this);
    }

    @Override
    public void setRemoved() {
        // Unregistered only if this tile registered itself.
        if (level instanceof ServerLevel serverLevel && registered) VisNetworkApi.removeSource(serverLevel, worldPosition);
        registered = false;
        super.setRemoved();
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        // Only the mask goes to clients; levers and buffers stay on the server.
        tag.putInt("Supplied", shown);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider provider) {
        // Sets only the mask, leaving the client's other fields as they were.
        shown = tag.getInt("Supplied");
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet, HolderLookup.Provider provider) {
        // The packet carries only the update tag, so it must not go through loadAdditional.
        if (packet.getTag() != null) handleUpdateTag(packet.getTag(), provider);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.putInt("Switches", switches);
        tag.putIntArray("Buffer", buffer);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        switches = tag.getInt("Switches");
        int[] saved = tag.getIntArray("Buffer");
        // A saved array shorter than the channel count fills only its first entries, and a longer
        // one is cut to fit.
        System.arraycopy(saved, 0, buffer, 0, Math.min(saved.length, buffer.length));
    }
}
