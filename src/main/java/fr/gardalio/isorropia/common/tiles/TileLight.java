package fr.gardalio.isorropia.common.tiles;

import fr.gardalio.isorropia.client.fx.LightFx;
import fr.gardalio.isorropia.common.blocks.BlockLight;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The tile behind {@link BlockLight}. It only ticks on the client to drive the light's effects.
 */
public class TileLight extends BlockEntity {

    public TileLight(BlockPos pos, BlockState state) {
        super(TilesIS.LIGHT.get(), pos, state);
    }

    /** Drives the light's effects in its colour on the client. */
    public static void clientTick(Level level, BlockPos pos, BlockState state, TileLight tileLight) {
        // Every value the COLOUR property can take needs an entry in BlockLight.COLOURS.
        int colour = BlockLight.COLOURS[state.getValue(BlockLight.COLOUR)];
        // The colour is read on any side, but effects only run on the client.
        if (level.isClientSide()) LightFx.tick(level, pos, colour);
    }
}
