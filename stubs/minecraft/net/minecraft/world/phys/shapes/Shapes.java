// Stand-in for Minecraft's Shapes: the empty shape and the full block.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.level.block.Block;

public final class Shapes {
    public static VoxelShape empty() { return Block.EMPTY; }
    public static VoxelShape block() { return Block.FULL; }
}
