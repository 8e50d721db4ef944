/*
 * Hangs a label entity on the side of a block when a player right-clicks with an essentia label,
 * and clears the ore pig drop cache when tags reload. The click handler runs only on the server
 * and only on horizontal faces. It stands aside when the clicked block is an essentia store, when
 * the player may not build at the target, or when the hanging label research is incomplete. On
 * success it spawns the entity one block out from the face, uses up one label outside creative
 * mode and cancels the click.
 */
package fr.gardalio.isorropia.common.events;

import dev.tc4port.thaumcraft.api.essentia.EssentiaContainerApi;
import dev.tc4port.thaumcraft.api.essentia.EssentiaStorageView;
import dev.tc4port.thaumcraft.api.player.PlayerKnowledgeApi;
import dev.tc4port.thaumcraft.api.research.ResearchKey;

import fr.gardalio.isorropia.common.entities.EntityHangingLabel;
import fr.gardalio.isorropia.common.entities.OrePigDrops;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "isorropia")
public final class CreatureEventHandler {
    /**
     * Research the player must have completed before labels can be hung.
     */
    public static final ResearchKey HANGING_LABEL_RESEARCH = ResearchKey.of("isorropia", "hanginglabel");

    private CreatureEventHandler() {
    }

    @SubscribeEvent
    public static void onRightClickBlock(final PlayerInteractEvent.RightClickBlock event) {
        final Level level = event.getLevel();
        final Player player = event.getEntity();
        final ItemStack heldItem = event.getItemStack();
        final Direction face = event.getFace();
        // A vertical face means a floor or ceiling, so labels only go on walls; a null face also
        // ends here.
        if (level.isClientSide || face == null || face.getAxis().isVertical() || !EssentiaContainerApi.isLabel(heldItem)) {
            return;
        }

        final BlockPos clickedPos = event.getPos();
        final BlockPos placePos = clickedPos.relative(face);
        // A click on an essentia store is left to that block, so labelling a jar is not turned
        // into hanging a label.
        if (level.getBlockEntity(clickedPos) instanceof EssentiaStorageView
                || !player.mayUseItemAt(placePos, face, heldItem)
                || !PlayerKnowledgeApi.view(player).completedResearch().contains(HANGING_LABEL_RESEARCH)) {
            return;
        }

        final EntityHangingLabel label = new EntityHangingLabel(level, placePos, face,
                EssentiaContainerApi.labelAspect(heldItem).orElse(null));
        // The entity is dropped if it cannot stay at the chosen spot, and then no label is used
        // up.
        if (!label.survives()) {
            return;
        }
        label.playPlacementSound();
        level.addFreshEntity(label);
        if (!player.getAbilities().instabuild) {
            heldItem.shrink(1);
        }
        // Cancelling with SUCCESS stops the block's own use and any further item handling for this
        // click.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onTagsUpdated(final TagsUpdatedEvent event) {
        // The cached drops can depend on tags, so the cache is thrown away whenever tags change.
        OrePigDrops.invalidate();
    }
}
