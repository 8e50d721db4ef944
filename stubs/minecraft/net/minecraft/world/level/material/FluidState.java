// Stand-in for Minecraft's FluidState: empty, or the source of a liquid block.
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(true);
    public static final FluidState SOURCE = new FluidState(false);
    private final boolean empty;

    private FluidState(boolean empty) { this.empty = empty; }
    public boolean isEmpty() { return empty; }
    public float getExplosionResistance() { return empty ? 0 : 100; }
}
