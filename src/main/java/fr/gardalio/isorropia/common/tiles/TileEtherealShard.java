/*
 * Block entity that stores wisp-essence aspects up to a shared cap and feeds them to a wand while
 * one player holds it on the block. addEssence fills the map. serverTick checks the drainer each
 * tick and, every DRAIN_INTERVAL ticks, calls drainInto, which takes from the oldest aspect first.
 * Every change goes through sync, which resends the full saved tag to clients; they rebuild their
 * copy in loadAdditional and on their own only count ticks for the spin.
 */
package fr.gardalio.isorropia.common.tiles;

import dev.tc4port.thaumcraft.api.aspect.AspectApi;
import dev.tc4port.thaumcraft.api.aspect.AspectDefinition;
import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.api.item.ThaumcraftItemApi;
import dev.tc4port.thaumcraft.api.wand.WandApi;
import dev.tc4port.thaumcraft.api.wand.WandView;
import fr.gardalio.isorropia.common.compat.HeldWandTargets;
import fr.gardalio.isorropia.common.items.AspectNbt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The ethereal shard: it soaks up the aspects of wisp essence and hands them to a wand held on
 * it, one aspect unit at a time, as vis on the primal channels the aspect resolves to.
 * <p>
 * The stored aspects and the draining player reach the client through the update tag, for the
 * crystal tint, the orbiting glyphs and the beam.
 */
public class TileEtherealShard extends BlockEntity {

    /** Aspect units the shard holds at most, all aspects together. */
    public static final int CAPACITY = 64;
    /** Centivis one aspect unit gives, shared by the primals it resolves to. */
    private static final int CENTIVIS_PER_UNIT = 100;
    /**
     * Game ticks between units: one unit every 5 ticks, or four a second at 20 ticks a second.
     */
    private static final int DRAIN_INTERVAL = 5;
    /** The draining player must stay this close; the render box reaches as far. */
    private static final int RANGE = 8;

    /** Insertion order, so the renderer's glyphs keep their places. */
    private final Map<AspectId, Integer> stored = new LinkedHashMap<>();
    /**
     * Player whose wand is being filled, or null when nobody drains; it is saved and sent so the
     * client can draw the beam to them.
     */
    @Nullable
    private UUID drainPlayer;
    /** The wand being filled; server only, the stack the player keeps using. */
    private ItemStack drainWand = ItemStack.EMPTY;
    /** Client ticks, for the turn. */
    private int ticks;

    public TileEtherealShard(BlockPos pos, BlockState state) {
        super(TilesIS.ETHEREAL_SHARD.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, TileEtherealShard shard) {
        if (shard.drainPlayer == null) return;
        Player player = level.getPlayerByUUID(shard.drainPlayer);
        // Letting go of the wand or turning it on another block, walking away or running dry ends
        // the draining.
        if (player == null || !pos.equals(HeldWandTargets.target(player)) || shard.stored.isEmpty()
                || player.distanceToSqr(Vec3.atCenterOf(pos)) > RANGE * RANGE) {
            // Any failed check clears both the drainer and the wand and syncs, so clients stop
            // drawing the beam.
            shard.drainPlayer = null;
            shard.drainWand = ItemStack.EMPTY;
            shard.sync();
            return;
        }
        // The level's game time, not a per-shard counter, paces draining. A stack that yields no
        // wand view drains nothing but keeps the session open.
        if (level.getGameTime() % DRAIN_INTERVAL == 0) WandApi.view(shard.drainWand).ifPresent(shard::drainInto);
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, TileEtherealShard shard) {
        shard.ticks++;
    }

    public void beginDraining(ServerPlayer player, ItemStack wand) {
        // Overwrites any earlier drainer; range and target are not checked here but by serverTick
        // on its next run.
        drainPlayer = player.getUUID();
        drainWand = wand;
        sync();
    }

    /** Moves one unit of the first stored aspect into the wand; a full wand leaves it stored. */
    private void drainInto(WandView wand) {
        // Only ever called with a non-empty map, since serverTick ends the session when stored is
        // empty; the first key is the oldest aspect inserted.
        AspectId aspect = stored.keySet().iterator().next();
        Set<VisChannel> primals = TileEssentiaDynamo.primalsOf(aspect);
        int added = 0;
        // Integer division splits the unit: one primal gets 100 centivis, two get 50 each, and
        // three get 33 each, 99 in all.
        for (VisChannel channel : primals)
            added += wand.addVis(channel, CENTIVIS_PER_UNIT / primals.size(), VisAction.EXECUTE);
        // An aspect with no primals could never leave, so it is dropped like a spent one.
        if (added <= 0 && !primals.isEmpty()) return;
        // merge returns the new count, and a count of zero is removed explicitly because the map
        // would otherwise keep a 0 entry; e.g. 1 left becomes 0 and the aspect goes.
        if (stored.merge(aspect, -1, Integer::sum) <= 0) stored.remove(aspect);
        sync();
    }

    /** Takes one wisp essence from the stack; false when its aspects would overfill the shard. */
    public boolean addEssence(ItemStack stack) {
        Map<AspectId, Integer> aspects = AspectApi.getItemAspects(stack).amounts();
        int incoming = aspects.values().stream().mapToInt(Integer::intValue).sum();
        // E.g. 60 stored plus an essence worth 5 gives 65, which exceeds 64, so nothing is taken
        // and the stack is left untouched.
        if (aspects.isEmpty() || total() + incoming > CAPACITY) return false;
        // New aspects join the end of the insertion order, so they drain after the ones already
        // held.
        aspects.forEach((aspect, amount) -> stored.merge(aspect, amount, Integer::sum));
        stack.shrink(1);
        sync();
        return true;
    }

    /** The stored aspects as wisp essence, one essence per unit, for the broken block. */
    public List<ItemStack> essenceDrops() {
        List<ItemStack> drops = new ArrayList<>();
        // One stack per aspect, sized to its amount; e.g. 12 stored units of one aspect give one
        // stack of 12.
        stored.forEach((aspect, amount) -> drops.add(ThaumcraftItemApi.createWispEssence(aspect).copyWithCount(amount)));
        return drops;
    }

    private int total() {
        return stored.values().stream().mapToInt(Integer::intValue).sum();
    }

    /** Degrees, one per client tick. */
    public float rotation(float partial) {
        return ticks + partial;
    }

    public Map<AspectId, Integer> storedAspects() {
        // The live map rather than a copy, so readers see later changes.
        return stored;
    }

    public int stored(AspectId aspect) {
        return stored.getOrDefault(aspect, 0);
    }

    public boolean draining(Level level) {
        // Unlike drainPlayer(), this also needs the player to be in the level and still aiming at
        // this block. It works on the client from the synced UUID.
        return drainPlayer != null && level.getPlayerByUUID(drainPlayer) instanceof Player player
                && worldPosition.equals(HeldWandTargets.target(player));
    }

    @Nullable
    public UUID drainPlayer() {
        return drainPlayer;
    }

    /** The colour of the aspect drained next; white when empty. */
    public int drainColour() {
        // The first key is the same aspect drainInto takes next; an aspect AspectApi does not know
        // also falls back to white.
        AspectDefinition aspect = stored.isEmpty() ? null : AspectApi.get(stored.keySet().iterator().next());
        return aspect == null ? 0xFFFFFF : aspect.color();
    }

    public AABB getRenderBoundingBox() {
        // Reaches RANGE blocks past the block on every side, so a beam to a drainer at the edge of
        // range is not culled.
        return new AABB(worldPosition).inflate(RANGE);
    }

    private void sync() {
        setChanged();
        // level is null before the entity is placed; then only setChanged takes effect.
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        // The update tag is the full save, so clients receive the aspects and the drainer when the
        // chunk loads as well.
        saveAdditional(tag, provider);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        AspectNbt.write(tag, stored);
        // Saved too, so one tag serves the client; after a reload the first tick finds no use and
        // clears it.
        if (drainPlayer != null) tag.putUUID("Drainer", drainPlayer);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        // Cleared first, because update tags replace the client's whole state.
        stored.clear();
        stored.putAll(AspectNbt.read(tag));
        // A missing Drainer key resets it to null, so the sync sent when draining ends clears the
        // client's beam.
        drainPlayer = tag.hasUUID("Drainer") ? tag.getUUID("Drainer") : null;
    }
}
