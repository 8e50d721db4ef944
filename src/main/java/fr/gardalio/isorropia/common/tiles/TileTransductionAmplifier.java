/*
 * Tears an aura node into a vortex after a timed redstone charge. Each server tick looks at the
 * block behind the amplifier and works out a status and a charge count. Once the count reaches
 * FULL it replaces the node with a vortex carrying the node's positive vis. The pair is sent to
 * clients only when either value changed, through an update tag holding the saved state. The
 * client side only counts ticks for its animation.
 */
package fr.gardalio.isorropia.common.tiles;

import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.node.AuraNodeView;

import fr.gardalio.isorropia.common.blocks.BlockTransductionAmplifier;
import fr.gardalio.isorropia.common.blocks.BlocksIS;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The transduction amplifier: set against an aura node (the node stays behind it, FACING points
 * away), it charges while powered by redstone, and at a full charge tears the node open into a
 * vortex holding the node's current vis as its aspects.
 */
public class TileTransductionAmplifier extends BlockEntity {

    /** Idle beside a node: green. */
    public static final int IDLE = 0;
    /** Charging: orange. */
    public static final int CHARGING = 1;
    /** No node behind it: red. */
    public static final int NO_NODE = 2;
    /** Charge ticks before the node gives way; the renderer's pistons are out at this count. */
    public static final int FULL = 50;

    private int status = NO_NODE;
    private int count;
    /** Client ticks, for the pulse. */
    private int animationTicks;

    public TileTransductionAmplifier(BlockPos pos, BlockState state) {
        super(TilesIS.TRANSDUCTION_AMPLIFIER.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, TileTransductionAmplifier tile) {
        // FACING points away from the node, so its opposite is where the node sits.
        BlockPos nodePos = pos.relative(state.getValue(BlockTransductionAmplifier.FACING).getOpposite());
        AuraNodeView node = level.getBlockEntity(nodePos) instanceof AuraNodeView view ? view : null;
        // Power matters only while a node is there; with no node the status is NO_NODE even under
        // a signal, and the charge drains.
        int status = node == null ? NO_NODE : level.hasNeighborSignal(pos) ? CHARGING : IDLE;
        // Without power the charge drains away as it came.
        int count = status == CHARGING ? tile.count + 1 : Math.max(0, tile.count - 1);
        // Only a CHARGING tick raises the count, so reaching FULL (50 ticks of steady power)
        // happens only with a node present, and tear is never handed null.
        if (count >= FULL) {
            tear(level, nodePos, node);
            count = 0;
            // Reset after the tear so the next charge starts from nothing.
            status = NO_NODE;
        }
        // Clients hear only of changes.
        if (status != tile.status || count != tile.count) {
            tile.status = status;
            tile.count = count;
            tile.setChanged();
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, TileTransductionAmplifier tile) {
        tile.animationTicks++;
    }

    /** Replaces the node with a vortex of its current vis; spent aspects are left out. */
    private static void tear(Level level, BlockPos nodePos, AuraNodeView node) {
        Map<AspectId, Integer> aspects = new LinkedHashMap<>();
        // Read before setBlock replaces the node, since the node's tile is gone afterwards;
        // aspects at zero or below are dropped.
        node.nodeState().currentVis().amounts().forEach((aspect, amount) -> {
            if (amount > 0) aspects.put(aspect, amount);
        });
        level.setBlock(nodePos, BlocksIS.VORTEX.get().defaultBlockState(), Block.UPDATE_ALL);
        // The vortex gets the aspects only if the new block set up a TileVortex at that spot.
        if (level.getBlockEntity(nodePos) instanceof TileVortex vortex) vortex.setAspects(aspects);
    }

    public int status() {
        return status;
    }

    public int count() {
        return count;
    }

    public int animationTicks() {
        return animationTicks;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        // The whole saved state goes into the update tag, so status() and count() on the client
        // match the server.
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
        tag.putInt("status", status);
        tag.putInt("count", count);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        status = tag.getInt("status");
        count = tag.getInt("count");
    }
}
