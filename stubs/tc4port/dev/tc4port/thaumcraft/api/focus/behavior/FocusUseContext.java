// Stand-in for tc4port's FocusUseContext.
package dev.tc4port.thaumcraft.api.focus.behavior;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;

public record FocusUseContext(Player player, InteractionHand hand, HitResult hit) {
}
