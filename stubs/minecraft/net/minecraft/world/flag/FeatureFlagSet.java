// Stand-in for Minecraft's FeatureFlagSet: no flag is read here.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
