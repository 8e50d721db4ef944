// Stand-in for tc4port's FluxApi.
package dev.tc4port.thaumcraft.api.flux;

import dev.tc4port.thaumcraft.registry.TCFluids;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public final class FluxApi {

    public static boolean place(ServerLevel level, BlockPos pos, TCFluids.Flux fluid, int amount, int flags) {
        if (!level.isEmptyBlock(pos)) return false;
        return level.setBlock(pos, fluid.block().defaultBlockState().setValue(TCFluids.LEVEL, Math.max(1, Math.min(8, amount))), flags);
    }

    // Raises flux already there, else fills the first empty neighbour; a solid block is never replaced.
    public static boolean add(ServerLevel level, BlockPos pos, int amount) {
        BlockState state = level.getBlockState(pos);
        if (TCFluids.isFlux(state)) {
            int total = state.getValue(TCFluids.LEVEL) + amount;
            level.setBlock(pos, state.setValue(TCFluids.LEVEL, Math.min(8, total)), 3);
            return total <= 8 || add(level, pos.above(), total - 8);
        }
        if (level.isEmptyBlock(pos)) return place(level, pos, TCFluids.FLUX_GOO.get(), amount, 3);
        for (Direction d : Direction.values()) {
            if (level.isEmptyBlock(pos.relative(d))) return place(level, pos.relative(d), TCFluids.FLUX_GOO.get(), amount, 3);
        }
        return false;
    }
}
