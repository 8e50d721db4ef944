// Stand-in for Minecraft's Climate: only its sampler type, passed through to biome resolvers.
package net.minecraft.world.level.biome;

public final class Climate {
    public static final class Sampler {
    }
}
