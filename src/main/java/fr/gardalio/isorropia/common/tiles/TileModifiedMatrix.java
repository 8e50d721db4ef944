/*
 * Block entity with no state of its own. Each call to getVat scans up to three blocks straight
 * down and returns the first vat's master.
 */
package fr.gardalio.isorropia.common.tiles;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The modified infusion matrix, set above a curative vat. It holds nothing of its own: it links to
 * the vat found straight below it, which lets goggles read that vat's state through it.
 */
public class TileModifiedMatrix extends BlockEntity {
    /** How far below the matrix a vat block may be. */
    private static final int REACH = 3;

    public TileModifiedMatrix(BlockPos pos, BlockState state) {
        super(TilesIS.MODIFIED_MATRIX.get(), pos, state);
    }

    /**
     * The master of the first vat block under the matrix, or null. It is looked up each time, so
     * it works the same on the client and follows the vat being formed or broken.
     */
    @Nullable
    public TileVat getVat() {
        // Before the entity is in a level there is nothing to scan.
        if (level == null) return null;
        // E.g. a matrix at y 70 checks 69, 68 and 67; anything that is not a vat, air included, is
        // passed over rather than ending the search.
        for (int dy = 1; dy <= REACH; dy++) {
            if (level.getBlockEntity(worldPosition.offset(0, -dy, 0)) instanceof TileVat vat) return vat.master();
        }
        return null;
    }
}
