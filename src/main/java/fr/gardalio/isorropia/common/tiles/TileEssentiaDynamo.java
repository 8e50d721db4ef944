/*
 * Runs a block entity that pulls essentia from the transport below, one unit at a time, and turns
 * each unit into a 21-tick burn offering centivis split over the aspect's primal channels. The
 * server tick counts the burn down, refills the per-channel pool, draws again when the burn ends
 * and keeps the vis network registration in step with the primed state. The flags clients need are
 * copied into shown fields and sent through the update packet, and the client tick feeds them into
 * the shared motion.
 */
package fr.gardalio.isorropia.common.tiles;

import dev.tc4port.thaumcraft.api.ThaumcraftApiHelper;
import dev.tc4port.thaumcraft.api.aspect.AspectApi;
import dev.tc4port.thaumcraft.api.aspect.AspectDefinition;
import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.api.essentia.EssentiaApi;
import dev.tc4port.thaumcraft.api.essentia.EssentiaTransferMode;
import dev.tc4port.thaumcraft.api.essentia.EssentiaTransport;
import dev.tc4port.thaumcraft.api.node.VisNetworkApi;
import dev.tc4port.thaumcraft.api.node.VisSource;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The essentia dynamo: it draws one essentia at a time from the transport beneath it and burns it
 * into centivis on the primal channels the aspect resolves to.
 * <p>
 * It implements {@link VisSource} itself and registers with the vis network while primed,
 * removing itself again when it goes idle or is removed.
 * <p>
 * The primed, supplying and essentia state reaches the client through the block-entity update tag.
 */
public class TileEssentiaDynamo extends BlockEntity implements VisSource, EssentiaTransport, DynamoVisual {

    /** centivis produced per tick */
    public static final int CENTIVIS_PER_TICK = 12;
    /** ticks burned per consumed essentia */
    public static final int TICKS_PER_UNIT = 21;
    /**
     * The suction reported downward while 20 or fewer burn ticks remain; a transport below must
     * report less than this for a draw to succeed.
     */
    public static final int SUCTION = 128;

    /** {@code -1} idle, {@code >= 0} primed, {@code > 0} supplying */
    private int ticksProvided = -1;
    /**
     * The aspect of the latest unit burned; it is not cleared when the dynamo goes idle, only
     * replaced by the next burn.
     */
    @Nullable
    private AspectId essentia;
    /**
     * Centivis still on offer per channel; it is rebuilt from scratch each supplying tick, so
     * leftovers are not carried over, and takeVis drains it.
     */
    private final EnumMap<VisChannel, Integer> provided = new EnumMap<>(VisChannel.class);

    /**
     * The position this dynamo is registered under with the vis network, or null when
     * unregistered; it doubles as the registration flag.
     */
    @Nullable
    private BlockPos registeredEndpoint;

    /**
     * On the server, the state last pushed to clients; on the client, the state received from the
     * update tag.
     */
    private boolean shownPrimed;
    private boolean shownSupplying;
    @Nullable
    private AspectId shownEssentia;
    private final DynamoMotion motion = new DynamoMotion();

    /**
     * The last game time a trail was emitted from the top.
     */
    public long lastTrailTick = -1;

    public TileEssentiaDynamo(BlockPos pos, BlockState state) {
        super(TilesIS.ESSENTIA_DYNAMO.get(), pos, state);
    }

    /**
     * Running showChanges right after tick sends any change from this tick to clients the same
     * tick.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, TileEssentiaDynamo dynamo) {
        if (level instanceof ServerLevel serverLevel) {
            dynamo.tick(serverLevel);
            dynamo.showChanges();
        }
    }

    /**
     * Animates from the received primed flag, so the model stays risen between units while primed
     * and winds down once idle.
     */
    public static void clientTick(Level level, BlockPos pos, BlockState state, TileEssentiaDynamo dynamo) {
        dynamo.motion.tick(dynamo.shownPrimed);
    }

    /**
     * There are three states: supplying counts down, primed (0) tries one draw and falls idle on
     * failure, and idle (-1) tries a draw every tick.
     */
    private void tick(ServerLevel level) {
        if (ticksProvided > 0) {
            provided.clear();
            if (essentia != null) {
                Set<VisChannel> channels = primalsOf(essentia);
                // Integer split of the 12 centivis: an aspect resolving to 3 channels offers 4 on
                // each and one resolving to 2 offers 6; an aspect with no resolvable primals
                // offers nothing.
                int each = channels.isEmpty() ? 0 : CENTIVIS_PER_TICK / channels.size();
                channels.forEach(channel -> provided.put(channel, each));
            }
            ticksProvided--;
            setChanged();
        } else if (ticksProvided == 0) {
            if (!drawEssentia(level)) {
                ticksProvided = -1;
                provided.clear();
                setChanged();
            }
        } else drawEssentia(level);

        // Runs after the state change so registration follows this tick's primed state.
        syncRegistration(level);
    }

    private boolean drawEssentia(ServerLevel level) {
        EssentiaTransport tube = ThaumcraftApiHelper.getConnectableTransport(level, worldPosition, Direction.DOWN);
        if (tube == null || !tube.canOutputTo(Direction.UP)) return false;

        int suction = suctionAmount(Direction.DOWN);
        AspectId type = tube.essentiaType(Direction.UP);
        // Pulls only when the tube names an aspect, sucks less upward than this dynamo and is met
        // by this dynamo's suction.
        if (type == null || tube.suctionAmount(Direction.UP) >= suction || suction < tube.minimumSuction()) return false;

        // Takes exactly one unit, and the burn starts only if the tube actually gave something.
        if (EssentiaApi.take(level, tube, type, 1, Direction.UP, EssentiaTransferMode.EXECUTE) <= 0) return false;
        burn(type);
        return true;
    }

    private void burn(AspectId essentia) {
        this.essentia = essentia;
        // Adds rather than sets, so a burn started from idle (-1) lasts 20 ticks and one from
        // primed (0) lasts 21.
        ticksProvided += TICKS_PER_UNIT;
        setChanged();
    }

    /**
     * The primal channels an aspect resolves to, following its components down to the primals.
     */
    public static Set<VisChannel> primalsOf(AspectId id) {
        EnumSet<VisChannel> primals = EnumSet.noneOf(VisChannel.class);
        collectPrimals(id, primals, 0);
        return primals;
    }

    private static void collectPrimals(AspectId id, Set<VisChannel> primals, int depth) {
        AspectDefinition definition = AspectApi.contains(id) ? AspectApi.get(id) : null;
        // Unknown aspects add nothing; the depth cap stops recursion after 17 levels even if
        // components lead back to themselves.
        if (definition == null || depth > 16) return;
        // The set merges repeats, so an aspect whose components share a primal counts it once,
        // which raises each channel's share in tick.
        if (definition.visChannel().isPresent()) primals.add(definition.visChannel().get());
        else for (AspectId component : definition.components()) collectPrimals(component, primals, depth + 1);
    }

    private void showChanges() {
        boolean primed = ticksProvided >= 0;
        boolean supplying = ticksProvided > 0;
        // Sends a block update only on a change the client shows, so packets go out on transitions
        // rather than every tick.
        if (primed != shownPrimed || supplying != shownSupplying || !Objects.equals(essentia, shownEssentia)) {
            shownPrimed = primed;
            shownSupplying = supplying;
            shownEssentia = essentia;
            if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    private void syncRegistration(ServerLevel level) {
        // Skips the endpoint lookup while idle and unregistered.
        if (ticksProvided < 0 && registeredEndpoint == null) return;

        BlockPos endpoint = networkEndpoint();
        // The dynamo stays registered while primed, not only while supplying, so the source stays
        // on the network between units.
        boolean wanted = ticksProvided >= 0 && endpoint != null;
        if (wanted && !endpoint.equals(registeredEndpoint)) {
            // Drops the old registration before registering at the new endpoint.
            if (registeredEndpoint != null) VisNetworkApi.removeSource(level, worldPosition);
            VisNetworkApi.registerSource(level, worldPosition);
            registeredEndpoint = endpoint;
        } else if (!wanted && registeredEndpoint != null) {
            VisNetworkApi.removeSource(level, worldPosition);
            registeredEndpoint = null;
        }
    }

    public boolean canSupplyVis() {
        return ticksProvided > 0 && level != null && !level.isClientSide;
    }

    @Nullable
    public BlockPos networkEndpoint() {
        return level == null || level.isClientSide ? null : worldPosition;
    }

    public int takeVis(VisChannel channel, int amount, VisAction action, int reserve) {
        // Primed but empty (0) still passes, so leftovers from the last refill can be taken until
        // the next tick clears or refills the pool.
        if (amount <= 0 || ticksProvided < 0) return 0;

        // A negative reserve counts as 0. For example, with 4 held, reserve 1 and amount 10, it
        // gives 3, and EXECUTE leaves 1; any other action only reports the amount.
        int available = provided.getOrDefault(channel, 0) - Math.max(0, reserve);
        if (available <= 0) return 0;

        int given = Math.min(available, amount);
        if (action == VisAction.EXECUTE) {
            provided.put(channel, provided.getOrDefault(channel, 0) - given);
            setChanged();
        }
        return given;
    }

    @Override
    public boolean isConnectable(final Direction direction) {
        return direction == Direction.DOWN;
    }

    public boolean canInputFrom(final Direction direction) {
        return direction == Direction.DOWN;
    }

    @Override
    public boolean canOutputTo(final Direction direction) {
        return false;
    }

    /**
     * It reports no suction type, so it pulls any essentia from the transport under it.
     */
    @Nullable
    public AspectId suctionType(final Direction direction) {
        return null;
    }

    @Override
    public int suctionAmount(final Direction direction) {
        // It sucks from below whenever 20 or fewer ticks remain, including idle and primed, so a
        // fresh 21-tick burn pauses suction for one tick.
        return direction == Direction.DOWN && ticksProvided <= 20 ? SUCTION : 0;
    }

    /** The dynamo never hands essentia out. */
    public int takeEssentia(final AspectId type, final int amount, final Direction direction, final EssentiaTransferMode mode) {
        return 0;
    }

    /**
     * Essentia offered from below is burned whatever its type, as long as the dynamo is still
     * sucking. Anything offered from another side is turned away.
     */
    public int addEssentia(final AspectId type, final int amount, final Direction direction, final EssentiaTransferMode mode) {
        // Accepts one unit per call whatever amount is offered; a non-executing mode reports 1
        // without burning.
        if (amount > 0 && direction == Direction.DOWN && suctionAmount(direction) > 0) {
            if (mode.executes()) burn(type);
            return 1;
        }
        return 0;
    }

    /** The essentia it is currently burning, if any. */
    @Override
    @Nullable
    public AspectId essentiaType(final Direction direction) {
        return essentia;
    }

    @Override
    public int essentiaAmount(final Direction direction) {
        return 0;
    }

    @Override
    public int minimumSuction() {
        return 0;
    }

    public boolean renderExtendedTube() {
        return false;
    }

    @Override
    public DynamoMotion motion() {
        return motion;
    }

    @Override
    public boolean supplying() {
        return shownSupplying;
    }

    @Override
    public int glowColour() {
        // White when no aspect is shown, otherwise the shown aspect's colour.
        return shownEssentia == null ? 0xffffff : AspectApi.get(shownEssentia).color();
    }

    /**
     * Everything sent to the client: whether it is primed, whether it is supplying, and what it burns.
     */
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        // Only the derived flags and the aspect are sent; the tick count and the channel pool stay
        // on the server.
        tag.putBoolean("Primed", ticksProvided >= 0);
        tag.putBoolean("Supplying", ticksProvided > 0);
        if (essentia != null) tag.putString("Essentia", essentia.serialized());
        return tag;
    }

    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider provider) {
        shownPrimed = tag.getBoolean("Primed");
        shownSupplying = tag.getBoolean("Supplying");
        // A missing Essentia key means nothing is shown as burning.
        shownEssentia = tag.contains("Essentia") ? AspectId.parse(tag.getString("Essentia")) : null;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries getUpdateTag's contents, which onDataPacket reads back on the client.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet, HolderLookup.Provider provider) {
        if (packet.getTag() != null) handleUpdateTag(packet.getTag(), provider);
    }

    @Override
    public void setRemoved() {
        // Unregisters only on the server and only if registered; the field is cleared either way
        // before the entity goes.
        if (level instanceof ServerLevel serverLevel && registeredEndpoint != null) {
            VisNetworkApi.removeSource(serverLevel, worldPosition);
        }
        registeredEndpoint = null;
        super.setRemoved();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        // The channel pool and shown state are not saved; the pool is rebuilt on the next
        // supplying tick.
        tag.putInt("Ticks", ticksProvided);
        if (essentia != null) tag.putString("Essentia", essentia.serialized());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        // A missing Ticks key loads as idle.
        ticksProvided = tag.contains("Ticks") ? tag.getInt("Ticks") : -1;
        essentia = tag.contains("Essentia") ? AspectId.parse(tag.getString("Essentia")) : null;
        // Cleared so the next server tick registers anew if the dynamo loaded primed.
        registeredEndpoint = null;
    }

    /**
     * The essentia to show in the trail, only while the dynamo is supplying.
     */
    @Nullable
    public AspectId trailEssentia() {
        // Null unless the client has been told the dynamo is supplying.
        return shownSupplying ? shownEssentia : null;
    }

    /** The centivis left to hand out on a channel. */
    public int providedCentivis(final VisChannel channel) {
        return provided.getOrDefault(channel, 0);
    }

    public int ticksProvided() {
        return ticksProvided;
    }

}
