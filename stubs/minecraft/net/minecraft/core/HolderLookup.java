// Stand-in for Minecraft's HolderLookup: the mod only passes Provider around.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
