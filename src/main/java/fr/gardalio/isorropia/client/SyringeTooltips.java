package fr.gardalio.isorropia.client;

import dev.tc4port.thaumcraft.api.aspect.AspectApi;
import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.player.PlayerKnowledgeApi;

import fr.gardalio.isorropia.common.items.misc.ItemSyringeBloodSample;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Lists the cloning cost of a blood sample on its tooltip, hiding aspects the
 * viewing player has not discovered yet.
 */
@EventBusSubscriber(modid = "isorropia", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class SyringeTooltips {
    private SyringeTooltips() {}

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        // Only blood samples get the cost lines; other items' tooltips are left as they are.
        if (!(event.getItemStack().getItem() instanceof ItemSyringeBloodSample)) {
            return;
        }
        // Header line for the cost entries that follow.
        event.getToolTip().add(Component.translatable("item.isorropia.syringe_blood_sample.cost")
                .withStyle(ChatFormatting.GRAY));
        // Can be null when a tooltip is built without a player; known() then hides every aspect.
        Player player = event.getEntity();
        // Lines follow the iteration order of the cost map; an empty map leaves only the header.
        for (Map.Entry<AspectId, Integer> cost : ItemSyringeBloodSample.cloningCosts().entrySet()) {
            // Known aspects show their name and amount; unknown ones a placeholder.
            event.getToolTip().add(known(player, cost.getKey())
                    ? AspectApi.tooltipEntry(cost.getKey(), " x" + cost.getValue())
                    : Component.translatable("tc.aspect.unknown"));
        }
    }

    /**
     * Whether the player has discovered the aspect; false without a player.
     */
    private static boolean known(@Nullable Player player, AspectId id) {
        // No player means nothing is known, so no aspect name is shown.
        return player != null && PlayerKnowledgeApi.view(player).discoveredAspects().contains(id);
    }
}
