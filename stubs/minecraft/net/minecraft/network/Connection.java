// Stand-in for Minecraft's network Connection: the mod only receives it as a parameter.
package net.minecraft.network;

public class Connection {
}
