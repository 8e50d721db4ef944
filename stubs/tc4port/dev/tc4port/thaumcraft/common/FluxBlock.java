// Stand-in for tc4port's flux goo and flux gas blocks, with a level of 1..8.
package dev.tc4port.thaumcraft.common;

import dev.tc4port.thaumcraft.registry.TCFluids;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class FluxBlock extends Block {
    public FluxBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(TCFluids.LEVEL, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(TCFluids.LEVEL);
    }
}
