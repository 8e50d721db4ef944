/*
 * Recognises the curative vat's block pattern around a clicked block and replaces it with curative
 * vat blocks. findUnformed slides the pattern over all 36 placements that contain the clicked
 * block and returns the first origin where matches finds every cell right; form is then called
 * with that origin. inWater marks the same three centre cells for matching and for choosing TOP.
 */
package fr.gardalio.isorropia.common.vat;

import dev.tc4port.thaumcraft.registry.TCBlocks;

import fr.gardalio.isorropia.common.blocks.BlockCurativeVat;
import fr.gardalio.isorropia.common.blocks.BlocksIS;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The curative vat's multiblock pattern: a 3x3 footprint four blocks tall, all arcane stone but for
 * the centre column of the three upper layers, which holds water. Forming turns every cell into a
 * curative vat block; the top of the water column becomes the TOP block, whose tile is the master.
 */
public final class VatStructure {
    /**
     * SIZE is the width along X and Z; HEIGHT is the number of layers along Y.
     */
    private static final int SIZE = 3;
    private static final int HEIGHT = 4;

    private VatStructure() {
    }

    public static boolean isVatBlock(BlockState state) {
        return state.getBlock() instanceof BlockCurativeVat;
    }

    /**
     * Tries every placement of the pattern that covers the clicked block, so any of its cells can
     * be clicked. The origin is the lowest north-west corner.
     */
    public static Optional<BlockPos> findUnformed(Level level, BlockPos clicked) {
        // dx, dy and dz are the clicked block's offsets inside the pattern; clicking the middle
        // water cell matches at dy = 2, dx = 1, dz = 1, testing origin clicked.offset(-1, -2, -1).
        for (int dy = 0; dy < HEIGHT; dy++)
            for (int dx = 0; dx < SIZE; dx++)
                for (int dz = 0; dz < SIZE; dz++) {
                    BlockPos origin = clicked.offset(-dx, -dy, -dz);
                    if (matches(level, origin)) return Optional.of(origin);
                }
        return Optional.empty();
    }

    private static boolean matches(Level level, BlockPos origin) {
        Block stone = TCBlocks.byId("arcane_stone").get();
        for (int y = 0; y < HEIGHT; y++)
            for (int x = 0; x < SIZE; x++)
                for (int z = 0; z < SIZE; z++) {
                    BlockState state = level.getBlockState(origin.offset(x, y, z));
                    // Stops at the first wrong cell; only the block is compared, so any water
                    // state passes a water cell.
                    if (!state.is(inWater(x, y, z) ? Blocks.WATER : stone)) return false;
                }
        return true;
    }

    /** Replaces the pattern with vat blocks; each gets its own tile, and the TOP tile leads. */
    public static void form(Level level, BlockPos origin) {
        BlockState vat = BlocksIS.CURATIVE_VAT.get().defaultBlockState();
        for (int y = 0; y < HEIGHT; y++)
            for (int x = 0; x < SIZE; x++)
                for (int z = 0; z < SIZE; z++) {
                    // The bottom layer becomes BASE whatever the cell. Only the top layer's centre
                    // becomes TOP; the two lower water cells and every other upper cell become
                    // WALL.
                    BlockCurativeVat.Type type = y == 0 ? BlockCurativeVat.Type.BASE
                            : y == HEIGHT - 1 && inWater(x, y, z) ? BlockCurativeVat.Type.TOP
                            : BlockCurativeVat.Type.WALL;
                    level.setBlock(origin.offset(x, y, z), vat.setValue(BlockCurativeVat.VARIANT, type), Block.UPDATE_ALL);
                }
    }

    private static boolean inWater(int x, int y, int z) {
        // y > 0 keeps the floor's centre as stone, so only layers 1 to 3 have water in the middle.
        return y > 0 && x == 1 && z == 1;
    }
}
