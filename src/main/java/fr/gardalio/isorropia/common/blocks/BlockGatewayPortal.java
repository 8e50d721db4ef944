/*
 * Defines a portal block with a VARIANT from 0 to 14 and an ALIGNED flag. The variant picks which
 * offset rule leads back to the TileSlot that owns the portal. The block's only behavior beyond
 * state setup is the player-break path. On the server it works from the broken block's variant,
 * and from gateway, portal or slot blocks next to it, to a slot position. If the tile there
 * reports an open portal, it tells that slot to destroy it.
 */
package fr.gardalio.isorropia.common.blocks;

import fr.gardalio.isorropia.common.tiles.TileSlot;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class BlockGatewayPortal extends Block {
    public static final IntegerProperty VARIANT = IntegerProperty.create("variant", 0, 14);
    public static final BooleanProperty ALIGNED = BooleanProperty.create("aligned");

    public BlockGatewayPortal(BlockBehaviour.Properties properties) {
        super(properties);
        // setValue would throw for a property missing from createBlockStateDefinition, so both
        // properties are declared there.
        registerDefaultState(stateDefinition.any().setValue(VARIANT, 0).setValue(ALIGNED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(VARIANT, ALIGNED);
    }

    // Breaking a portal block closes the portal of the slot it belongs to.
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // The superclass runs first so vanilla break handling still happens, and its returned
        // state is passed back unchanged.
        BlockState result = super.playerWillDestroy(level, pos, state, player);
        // Only the server looks for the slot, and clients just return.
        if (level instanceof ServerLevel) {
            int x = pos.getX(), y = pos.getY(), z = pos.getZ();
            int variant = state.getValue(VARIANT);
            // Find the slot so we can tear down its portal.
            int sx, sy, sz;
            // For variants 0 to 4, a frame block to the east puts the slot two blocks east at the
            // same z. Otherwise the slot sits at this x, two blocks south. The variant is the
            // height below the slot, so variant 3 at y=60 gives sy=63.
            if (variant < 5) {
                sx = isFrame(level, x + 1, y, z) ? x + 2 : x;
                sy = y + variant;
                sz = sx == x ? z + 2 : z;
            } else if (variant == 5) {
                // For variant 5 the slot is directly east when a slot block is there, and
                // otherwise directly south, at the same height.
                sx = level.getBlockState(new BlockPos(x + 1, y, z)).is(BlocksIS.SLOT.get()) ? x + 1 : x;
                sy = y;
                sz = sx == x ? z + 1 : z;
            } else if (variant == 8) {
                // Variant 8 mirrors 5, with the slot directly west or directly north.
                sx = level.getBlockState(new BlockPos(x - 1, y, z)).is(BlocksIS.SLOT.get()) ? x - 1 : x;
                sy = y;
                sz = sx == x ? z - 1 : z;
            } else if (variant == 6 || variant == 7 || variant == 9) {
                // The slot sits four blocks up.
                sx = level.getBlockState(new BlockPos(x + 1, y, z)).is(BlocksIS.GATEWAY.get())
                        ? x + (variant == 6 ? 1 : variant == 9 ? -1 : 0) : x;
                // For variants 6, 7 and 9 the x or z step is +1, 0 and -1. With variant 7 both
                // branches give the block's own column.
                sy = y + 4;
                sz = sx == x ? z + (variant == 6 ? 1 : variant == 9 ? -1 : 0) : z;
            } else {
                // Variants 10 to 14 mirror 0 to 4 to the west and north, with height variant minus
                // 10, so variant 12 at y=60 gives sy=62.
                sx = isFrame(level, x - 1, y, z) ? x - 2 : x;
                sy = y + (variant - 10);
                sz = sx == x ? z - 2 : z;
            }
            // Nothing happens if no slot tile sits at the computed spot or if its portal is
            // already closed.
            if (level.getBlockEntity(new BlockPos(sx, sy, sz)) instanceof TileSlot slot && slot.portalOpen())
                slot.destroyPortal();
        }
        return result;
    }

    /**
     * Counts both gateway and portal blocks as frame.
     */
    private static boolean isFrame(Level level, int x, int y, int z) {
        BlockState state = level.getBlockState(new BlockPos(x, y, z));
        return state.is(BlocksIS.GATEWAY.get()) || state.is(BlocksIS.PORTAL.get());
    }
}
