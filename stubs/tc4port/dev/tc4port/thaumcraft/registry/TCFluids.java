// Stand-in for tc4port's TCFluids.
package dev.tc4port.thaumcraft.registry;

import java.util.function.Supplier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public final class TCFluids {
    public record Flux(Block block) {
    }

    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 1, 8);
    public static final Supplier<Flux> FLUX_GOO = () -> new Flux(TCBlocks.FLUX_GOO);
    public static final Supplier<Flux> FLUX_GAS = () -> new Flux(TCBlocks.FLUX_GAS);

    public static boolean isFlux(BlockState state) {
        return state.is(TCBlocks.FLUX_GOO) || state.is(TCBlocks.FLUX_GAS);
    }
}
