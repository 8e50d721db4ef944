// Stand-in for Minecraft's BlockAndTintGetter: a block getter that colour handlers receive.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
