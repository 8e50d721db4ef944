// Stand-in for Minecraft's ChunkAccess: the supertype chunk lists are typed with.
package net.minecraft.world.level.chunk;

public abstract class ChunkAccess {
}
