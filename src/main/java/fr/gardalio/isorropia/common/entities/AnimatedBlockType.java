/*
 * Sorts a block state into one of three golem kinds, each with a fixed vis cost. The method of
 * tests for TNT first, then whether the state occludes.
 */
package fr.gardalio.isorropia.common.entities;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * What kind of golem a block makes: sets the vis the animation focus charges
 * and whether the golem always goes off when it ends.
 */
public enum AnimatedBlockType {
    /** Full, occluding blocks: the common case. */
    SOLID(25),
    /** The whitelisted see-through blocks (glass, ice, cake, cactus, cobweb) are cheaper. */
    FRAGILE(10),
    /** TNT explodes when its golem ends, with or without the detonation upgrade. */
    EXPLOSIVE(50);

    /** Centivis charged in each vis channel. */
    public final int visCost;

    AnimatedBlockType(int visCost) {
        this.visCost = visCost;
    }

    /** Never null: any block that is not TNT or see-through counts as solid. */
    public static AnimatedBlockType of(BlockState state) {
        // TNT is tested before occlusion because it is a full block and would otherwise fall into
        // SOLID.
        if (state.is(Blocks.TNT)) {
            return EXPLOSIVE;
        }
        // No list is checked here: every state that does not occlude is FRAGILE.
        return state.canOcclude() ? SOLID : FRAGILE;
    }
}
