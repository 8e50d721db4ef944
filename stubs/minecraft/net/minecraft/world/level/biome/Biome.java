// Stand-in for Minecraft's Biome: the mod only names biomes by ResourceKey<Biome>.
package net.minecraft.world.level.biome;

public class Biome {
}
