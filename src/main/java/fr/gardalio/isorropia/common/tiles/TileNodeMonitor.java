package fr.gardalio.isorropia.common.tiles;

import dev.tc4port.thaumcraft.api.node.AuraNodeState;
import dev.tc4port.thaumcraft.api.node.AuraNodeView;

import fr.gardalio.isorropia.common.blocks.BlockNodeMonitor;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The block entity of the node monitor. On the server it powers the block while the watched node
 * is critical, and breaks the block when no node is attached; on the client it turns a cog or
 * blinks a light.
 */
public class TileNodeMonitor extends BlockEntity {

    /** The vis amount at or below which a node counts as critical. */
    public static final int CRITICAL = 1;

    /**
     * The light toggles every 15 game ticks, so a full on-off blink takes 30.
     */
    private static final int BLINK_TICKS = 15;

    /** The cog's turn, kept with the previous tick's value for interpolation. */
    private int rotation;
    private int lastRotation;

    /** The light's flash, tracked on the client only. */
    private boolean blink;

    public TileNodeMonitor(BlockPos pos, BlockState state) {
        super(TilesIS.NODE_MONITOR.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, TileNodeMonitor tile) {
        var node = nodeFor(level, pos, state);
        // With no node attached, the block breaks itself and drops.
        if (node == null) {
            level.destroyBlock(pos, true);
        } else {
            boolean critical = isCritical(node.nodeState());
            // Writes the state only when power changes, then notifies neighbours so redstone sees
            // it.
            if (critical != state.getValue(BlockNodeMonitor.POWERED)) {
                level.setBlock(pos, state.setValue(BlockNodeMonitor.POWERED, critical), Block.UPDATE_ALL);
                BlockNodeMonitor.updateAround(level, pos, state.getBlock());
            }
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, TileNodeMonitor tile) {
        tile.lastRotation = tile.rotation;
        // Unpowered, the cog turns a degree per tick and the light is off. Powered, the cog stops
        // and the light blinks.
        if (!state.getValue(BlockNodeMonitor.POWERED)) {
            tile.blink = false;
            tile.rotation++;
            // Shifts lastRotation with rotation, so interpolation does not swing back a full turn.
            if (tile.rotation > 360) {
                tile.rotation -= 360;
                tile.lastRotation -= 360;
            }
        } else if (level.getGameTime() % BLINK_TICKS == 0) tile.blink = !tile.blink;
    }

    @Nullable
    public static AuraNodeView nodeFor(Level level, BlockPos pos, BlockState state) {
        // The node is the block behind the monitor, opposite its FACING.
        BlockPos nodePos = pos.relative(state.getValue(BlockNodeMonitor.FACING).getOpposite());
        return level.getBlockEntity(nodePos) instanceof AuraNodeView node ? node : null;
    }

    public static boolean isCritical(AuraNodeState state) {
        // Critical when any aspect in the node is at or below 1. A node holding no aspects at all
        // is never critical.
        return state.currentVis().amounts().values().stream().anyMatch(amount -> amount <= CRITICAL);
    }

    /** The cog's angle for the partial tick it is being drawn on. */
    public float rotation(float partialTick) {
        return lastRotation + (rotation - lastRotation) * partialTick;
    }

    public boolean blink() {
        return blink;
    }
}
