// Stand-in for tc4port's ThaumcraftApiHelper.
package dev.tc4port.thaumcraft.api;

import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.aspect.VisConsumptionContext;
import dev.tc4port.thaumcraft.api.aspect.VisCost;
import dev.tc4port.thaumcraft.api.essentia.EssentiaTransport;
import dev.tc4port.thaumcraft.api.player.PlayerWarpApi;
import dev.tc4port.thaumcraft.api.wand.VisPayment;
import dev.tc4port.thaumcraft.api.wand.WandApi;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class ThaumcraftApiHelper {

    public static VisPayment consumeVisFromWand(ItemStack wand, Player player, VisCost cost, VisAction action, VisConsumptionContext context) {
        return WandApi.view(wand).map(view -> view.pay(cost, action)).orElse(new VisPayment(false, false));
    }

    @Nullable
    public static EssentiaTransport getConnectableTransport(Level level, BlockPos pos, Direction direction) {
        return level.getBlockEntity(pos.relative(direction)) instanceof EssentiaTransport transport
            && transport.isConnectable(direction.getOpposite()) ? transport : null;
    }

    public static void addWarpToPlayer(Player player, int amount, boolean temporary) {
        PlayerWarpApi.add(player, temporary ? "temporary" : "permanent", amount);
    }

    public static void addStickyWarpToPlayer(Player player, int amount) {
        PlayerWarpApi.add(player, "sticky", amount);
    }
}
