/*
 * Builds and closes the gateways inside a pocket plane and links them to a gateway already placed
 * elsewhere. makePortal works out where portal which sits from the plane's anchor and writes its
 * frame and cells. It then points each new cell at a spot in front of the source gateway, points
 * each source cell at a spot in front of the new one, and records the source in the store.
 * destroyPortal removes only the cells and clears the store entry.
 */
package fr.gardalio.isorropia.common.world;

import dev.tc4port.thaumcraft.registry.TCBlocks;

import fr.gardalio.isorropia.common.blocks.BlocksIS;
import fr.gardalio.isorropia.common.tiles.TilePortal;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The pocket-plane side of the gateways. Portal {@code which} (1–4) of a plane stands four blocks
 * from the anchor, facing it, one per side of the arcane stone plate: A north, B east, C south,
 * D west. Each side's portal cells carry entities to a spot just in front of the other side.
 */
public final class PocketGateways {

    /**
     * Indexed by which - 1, so a which outside 1 to 4 throws ArrayIndexOutOfBoundsException here
     * and in centre.
     */
    private static final Direction[] SIDES = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
    /** Far enough to clear the 5x5 plate, near enough to see from its middle. */
    private static final int DISTANCE = 4;

    private PocketGateways() {}

    /** The lowest free portal of the plane, 1–4; 0 when all are taken or the plane is unknown. */
    public static int firstAvailablePortal(PocketPlaneStore store, int planeId) {
        // A 0 result is not a valid which for makePortal or destroyPortal, so it has to be checked
        // before either is called.
        final PocketPlaneStore.Plane plane = store.plane(planeId);
        return plane == null ? 0 : plane.firstFreePortal();
    }

    /**
     * Builds portal {@code which} of the plane and links both sides: the new cells lead in front of
     * the source gateway, whose interior is centred on (x, y, z) in {@code sourceDim}, and the
     * source cells lead in front of the new ones. The store records the source gateway.
     */
    public static void makePortal(ServerLevel pocketLevel, PocketPlaneStore store, int planeId, int which,
                                  int x, int y, int z, ResourceKey<Level> sourceDim) {
        final BlockPos centre = centre(planeId, which);
        final Direction side = SIDES[which - 1];
        final BlockState stone = TCBlocks.byId("arcane_stone").get().defaultBlockState();
        final BlockState metal = TCBlocks.byId("thaumium_block").get().defaultBlockState();

        final BlockPos source = new BlockPos(x, y, z);
        final ServerLevel sourceLevel = pocketLevel.getServer().getLevel(sourceDim);
        final BlockPos sourceArrival = arrival(sourceLevel, source);
        // Two blocks back toward the anchor: on the edge of the plate, whose two air layers the
        // builder cleared.
        final BlockPos pocketArrival = centre.offset(-2 * side.getStepX(), -1, -2 * side.getStepZ());

        // The same 5x5 frame as the source side: thaumium corners, arcane stone ring, 3x3 of cells.
        // The frame runs across the side's direction.
        for (int h = -2; h <= 2; h++) {
            for (int v = -2; v <= 2; v++) {
                // (-stepZ, stepX) is the side turned a quarter, so the frame stands across the
                // line to the anchor; for north this is (1, 0), and h runs along X.
                final BlockPos pos = centre.offset(-side.getStepZ() * h, v, side.getStepX() * h);
                // Both h and v at ±2 marks the four thaumium corners; the other twelve ring cells
                // are arcane stone around the 3x3 cells.
                final boolean ringH = h == -2 || h == 2, ringV = v == -2 || v == 2;
                if (ringH || ringV) {
                    pocketLevel.setBlock(pos, ringH && ringV ? metal : stone, Block.UPDATE_ALL);
                } else {
                    pocketLevel.setBlock(pos, BlocksIS.PORTAL.get().defaultBlockState(), Block.UPDATE_ALL);
                    // The cell is placed first so its TilePortal exists when link looks it up;
                    // link skips positions without one.
                    link(pocketLevel, pos, planeId, which, sourceDim, sourceArrival);
                }
            }
        }

        // TileSlot placed the source cells but left them unlinked; they are the portal cells in the
        // 3x3x3 box around the interior centre.
        for (BlockPos pos : BlockPos.betweenClosed(source.offset(-1, -1, -1), source.offset(1, 1, 1))) {
            link(sourceLevel, pos, planeId, which, PocketPlane.LEVEL, pocketArrival);
        }
        store.setPortal(planeId, which, source, sourceDim);
    }

    /** Closes portal {@code which}: its cells go, its frame stays, and the slot is free again. */
    public static void destroyPortal(ServerLevel pocketLevel, PocketPlaneStore store, int planeId, int which) {
        final BlockPos centre = centre(planeId, which);
        // The 3x3x3 box around the centre reaches only ±1, and the frame lies at ±2, so only the
        // cells can be removed.
        for (BlockPos pos : BlockPos.betweenClosed(centre.offset(-1, -1, -1), centre.offset(1, 1, 1))) {
            if (pocketLevel.getBlockState(pos).is(BlocksIS.PORTAL.get())) {
                pocketLevel.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        // Nothing on the source side changes here; its cells keep their link.
        store.setPortal(planeId, which, null, null);
    }

    /** The middle cell of portal {@code which}: two above the plate, so its frame rests on it. */
    private static BlockPos centre(int planeId, int which) {
        final Direction side = SIDES[which - 1];
        return PocketPlane.anchor(planeId).offset(side.getStepX() * DISTANCE, 2, side.getStepZ() * DISTANCE);
    }

    /**
     * In front of the source gateway at the height of its lowest cells. The frame runs along X when
     * the cells continue along X, so the arrival then steps out along Z.
     */
    private static BlockPos arrival(ServerLevel level, BlockPos centre) {
        // A portal tile directly east means the cells run along X; a source centred at (10, 64, 0)
        // with cells along X gives the arrival (10, 63, 2).
        final boolean alongX = level.getBlockEntity(centre.east()) instanceof TilePortal;
        return alongX ? centre.offset(0, -1, 2) : centre.offset(2, -1, 0);
    }

    private static void link(Level level, BlockPos pos, int planeId, int which,
                             ResourceKey<Level> destination, BlockPos arrival) {
        if (level.getBlockEntity(pos) instanceof TilePortal portal) {
            portal.setPlane(planeId, which);
            portal.link(destination, arrival);
        }
    }
}
