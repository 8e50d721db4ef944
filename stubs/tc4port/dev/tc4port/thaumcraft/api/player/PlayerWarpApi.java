// Stand-in for tc4port's PlayerWarpApi.
package dev.tc4port.thaumcraft.api.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public final class PlayerWarpApi {

    public static PlayerWarpView view(Player player) {
        CompoundTag tag = player.getPersistentData().getCompound("TcWarp");
        return new PlayerWarpView(tag.getInt("permanent"), tag.getInt("sticky"), tag.getInt("temporary"));
    }

    public static void add(Player player, String pool, int amount) {
        CompoundTag tag = player.getPersistentData().getCompound("TcWarp");
        tag.putInt(pool, Math.max(0, tag.getInt(pool) + amount));
        player.getPersistentData().put("TcWarp", tag);
    }
}
