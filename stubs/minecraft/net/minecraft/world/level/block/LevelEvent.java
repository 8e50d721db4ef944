// Stand-in for Minecraft's LevelEvent ids: only those used.
package net.minecraft.world.level.block;

public final class LevelEvent {
    public static final int PARTICLES_DESTROY_BLOCK = 2001;

    private LevelEvent() { }
}
