// Stand-in for Minecraft's EntityDataSerializer: names a value kind (values are not sent).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
