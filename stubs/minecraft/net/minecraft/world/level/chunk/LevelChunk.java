// Stand-in for Minecraft's LevelChunk: a 16x16 column view of a level's block map.
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;

    public LevelChunk(Level level) { this.level = level; }
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moved) {
        return level.setBlockInChunk(pos, state, moved);
    }
}
