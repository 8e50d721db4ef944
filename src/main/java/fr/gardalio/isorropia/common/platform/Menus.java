package fr.gardalio.isorropia.common.platform;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

/**
 * Opens menus for players, passing the block position along with the menu.
 */
public final class Menus {

    private Menus() {
    }

    /**
     * The position is sent to the client along with the menu opening.
     */
    public static void open(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        player.openMenu(provider, pos);
    }
}
