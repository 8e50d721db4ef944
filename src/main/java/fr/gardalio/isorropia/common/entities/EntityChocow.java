/*
 * Replaces cow milking: an adult cow milked with an empty bucket yields a chocolate bucket. Every
 * other interaction goes to the vanilla cow.
 */
package fr.gardalio.isorropia.common.entities;

import fr.gardalio.isorropia.common.items.ItemsIS;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * A cow that gives chocolate: milking it with an empty bucket fills a chocolate
 * bucket instead of a milk bucket.
 */
public class EntityChocow extends Cow {

    public EntityChocow(EntityType<? extends EntityChocow> type, Level level) {
        super(type, level);
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        final ItemStack held = player.getItemInHand(hand);
        // Babies and items other than a bucket keep the cow's usual handling, such as breeding.
        if (!held.is(Items.BUCKET) || isBaby()) {
            return super.mobInteract(player, hand);
        }
        final ItemStack filled = new ItemStack(ItemsIS.CHOCOLATE_BUCKET.get());
        // As with milk: a creative player keeps the empty bucket and still gets the full one.
        if (!player.getAbilities().instabuild) {
            held.shrink(1);
        }
        // If the last bucket was used up, the full one takes its slot. From a stack, for example 3
        // buckets leaving 2, it goes into the inventory, or drops at the player when the inventory
        // is full.
        if (held.isEmpty()) {
            player.setItemInHand(hand, filled);
        } else if (!player.getInventory().add(filled)) {
            player.drop(filled, false);
        }
        // Reports success on either side, so the interaction is not handed on.
        return InteractionResult.sidedSuccess(level().isClientSide);
    }
}
