// Stand-in for Minecraft's LevelAccessor: a level as code that takes any level sees it.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter { }
