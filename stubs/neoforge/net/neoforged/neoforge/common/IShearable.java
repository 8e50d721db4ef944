// Stand-in for NeoForge's IShearable: an entity or block that shears give drops from.
package net.neoforged.neoforge.common;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface IShearable {
    boolean isShearable(@Nullable Player player, ItemStack item, Level level, BlockPos pos);

    List<ItemStack> onSheared(@Nullable Player player, ItemStack item, Level level, BlockPos pos);
}
