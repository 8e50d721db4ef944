// Stand-in for Minecraft's ProfilerFiller: sections are not measured.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    default void push(String name) { }
    default void pop() { }
}
