/*
 * Runs a vortex on the server through three phases: it fills while all six stabilizer beams hold
 * it, it runs a timed collapse once a full vortex loses a beam, and it rests once the collapse has
 * built a pocket plane and stored the plane's id. Each tick, serverTick reads the beam count from
 * nearby stabilizers and works out the new count and collapsing flag in locals. It writes them
 * back only when something changed, so sync and its client packet fire only on change. The two
 * phases share count, so its meaning depends on collapsing.
 */
package fr.gardalio.isorropia.common.tiles;

import dev.tc4port.thaumcraft.api.aspect.AspectId;

import fr.gardalio.isorropia.common.items.AspectNbt;
import fr.gardalio.isorropia.common.world.PocketPlane;
import fr.gardalio.isorropia.common.world.PocketPlaneBuilder;
import fr.gardalio.isorropia.common.world.PocketPlaneStore;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A vortex: the aspects of the aura node a transduction amplifier tore open. Held by a powered
 * stabilizer on each of its six sides, it fills up over {@value #FULL} ticks; a full vortex that
 * loses a beam collapses, and when the collapse ends its aspects become a new pocket plane. The
 * vortex then stays, carrying the plane's id; so does the exit vortex the builder sets inside the
 * plane, where a keystone binds to it.
 */
public class TileVortex extends BlockEntity {

    /**
     * A beam can arrive from each of the six faces, so this is also the highest value countBeams
     * can return.
     */
    public static final int MAX_BEAMS = 6;
    /** The count at which a fully held vortex is full. */
    public static final int FULL = 50;
    /** Ticks a collapse takes; the renderer's core shrinks away over them. */
    public static final int COLLAPSE_TICKS = 25;

    /**
     * Keeps insertion order; setAspects replaces the whole contents, and aspectMap hands out this
     * same live map rather than a copy.
     */
    private final Map<AspectId, Integer> aspects = new LinkedHashMap<>();
    /** Fill while held, or ticks of collapse while collapsing. */
    private int count;
    /**
     * Beam count from the last tick that changed anything, stored and synced so the client side
     * can read it through beams().
     */
    private int beams;
    /**
     * When true, count runs the collapse timer instead of the fill level.
     */
    private boolean collapsing;
    /** The plane this vortex leads to; -1 until one is built. */
    private int planeId = -1;
    /** Set by the plane builder: an exit, never fed nor collapsed. */
    private boolean cheat;
    /** For an exit vortex, the dimension its plane returns to. */
    @Nullable
    private ResourceKey<Level> returnDimension;

    public TileVortex(BlockPos pos, BlockState state) {
        super(TilesIS.VORTEX.get(), pos, state);
    }

    /**
     * Worked example: with six beams, a vortex at 49 reaches 50 and stays capped there. If a beam
     * then drops, the next tick sets collapsing and resets count to 0. Once count is 25, the
     * following tick calls collapse. A vortex that loses a beam before reaching 50 instead drains
     * by one per tick down to 0.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, TileVortex vortex) {
        // A vortex that already has its plane only stands there.
        if (vortex.cheat || vortex.planeId >= 0 || !(level instanceof ServerLevel serverLevel)) return;
        // Counted even while collapsing, so the stored beams value keeps following the stabilizers
        // during the collapse.
        int beams = countBeams(level, pos);
        int count = vortex.count;
        boolean collapsing = vortex.collapsing;
        if (collapsing) {
            // Tested before the increment, so collapse is called on the tick after count reaches
            // COLLAPSE_TICKS.
            if (count >= COLLAPSE_TICKS) {
                vortex.collapse(serverLevel);
                return;
            }
            count++;
        } else if (beams == MAX_BEAMS) {
            count = Math.min(FULL, count + 1);
        } else if (count >= FULL) {
            // A full vortex losing any beam collapses; the count now runs the collapse.
            collapsing = true;
            count = 0;
        } else {
            count = Math.max(0, count - 1);
        }
        // Only a change is written and sent, so a vortex resting at 0 or at FULL costs no update
        // each tick.
        if (beams != vortex.beams || count != vortex.count || collapsing != vortex.collapsing) {
            vortex.beams = beams;
            vortex.count = count;
            vortex.collapsing = collapsing;
            vortex.sync();
        }
    }

    /** The powered stabilizers whose beams end on this vortex, at most one per side. */
    private static int countBeams(Level level, BlockPos pos) {
        int beams = 0;
        // Walks at most RANGE blocks outward on each side and stops at the first stabilizer or the
        // first non-air block, so a stabilizer behind another block or behind another stabilizer
        // never counts.
        for (Direction side : Direction.values()) {
            for (int i = 1; i <= TileVortexStabilizer.RANGE; i++) {
                BlockPos at = pos.relative(side, i);
                if (level.getBlockEntity(at) instanceof TileVortexStabilizer stabilizer) {
                    // The stabilizer must also aim here; one facing elsewhere still ends the walk
                    // on this side without adding a beam.
                    if (stabilizer.isRedstoned() && pos.equals(stabilizer.beamEnd())) beams++;
                    break;
                }
                // Tested after the block-entity check, since the stabilizer's own block is not
                // air.
                if (!level.getBlockState(at).isAir()) break;
            }
        }
        return beams;
    }

    /**
     * Builds the plane in the pocket dimension, returning to this vortex. Without that dimension
     * the collapse waits, retried every tick.
     */
    private void collapse(ServerLevel level) {
        ServerLevel pocket = PocketPlane.level(level.getServer());
        if (pocket == null) return;
        PocketPlaneStore store = PocketPlaneStore.get(level.getServer());
        // The name takes the store's next id, and the plane returns to this vortex's dimension and
        // position. Once the returned id is stored, serverTick returns at once because planeId is
        // no longer negative.
        planeId = PocketPlaneBuilder.create(pocket, store, "Pocket Plane " + store.nextId(), aspects,
                level.dimension(), worldPosition);
        collapsing = false;
        // Left at FULL so the vortex shows at full size as an entrance; beams is zeroed because
        // nothing counts them any more.
        count = FULL;
        beams = 0;
        sync();
    }

    public Map<AspectId, Integer> aspectMap() {
        return aspects;
    }

    public int beams() {
        return beams;
    }

    public int count() {
        return count;
    }

    public boolean collapsing() {
        return collapsing;
    }

    public int planeId() {
        return planeId;
    }

    /**
     * serverTick checks cheat first, so a vortex with cheat set is never counted, filled or
     * collapsed.
     */
    public void setCheat(boolean cheat) {
        this.cheat = cheat;
        sync();
    }

    /**
     * putAll copies the entries into the existing map, so later changes to the caller's map do not
     * reach this vortex.
     */
    public void setAspects(Map<AspectId, Integer> aspects) {
        this.aspects.clear();
        this.aspects.putAll(aspects);
        sync();
    }

    public void setPlaneId(int planeId) {
        this.planeId = planeId;
        sync();
    }

    /** Marks the plane built; the exit shows at full size. */
    public void markCreated(ResourceKey<Level> returnDimension) {
        this.returnDimension = returnDimension;
        count = FULL;
        sync();
    }

    /** Clients get the update here: the builder writes the block straight into the chunk. */
    private void sync() {
        setChanged();
        // level is null before the tile is placed in a world, so only the save mark applies then;
        // otherwise the block update makes the server send getUpdatePacket to watching clients.
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        // The whole saved state goes to clients, aspects included, and sync relies on this.
        CompoundTag tag = new CompoundTag();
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
        AspectNbt.write(tag, aspects);
        tag.putInt("count", count);
        tag.putInt("beams", beams);
        tag.putBoolean("collapsing", collapsing);
        tag.putInt("plane", planeId);
        tag.putBoolean("cheat", cheat);
        if (returnDimension != null) tag.putString("returnDim", returnDimension.location().toString());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        aspects.clear();
        aspects.putAll(AspectNbt.read(tag));
        count = tag.getInt("count");
        beams = tag.getInt("beams");
        collapsing = tag.getBoolean("collapsing");
        // A vortex saved without a plane keeps -1.
        planeId = tag.contains("plane") ? tag.getInt("plane") : -1;
        cheat = tag.getBoolean("cheat");
        // Parsed back from the string saveAdditional wrote; an absent key leaves null, as on any
        // vortex not marked created.
        returnDimension = tag.contains("returnDim")
                ? ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(tag.getString("returnDim"))) : null;
    }
}
