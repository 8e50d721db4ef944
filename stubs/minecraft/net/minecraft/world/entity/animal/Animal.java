// Stand-in for Minecraft's Animal.
package net.minecraft.world.entity.animal;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
    private int inLove;

    protected Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }

    public boolean isFood(ItemStack stack) {
        ResourceLocation id = EntityType.getKey(getType());
        return stack.is(TagKey.create(Registries.ITEM, id.withPath(id.getPath() + "_food")));
    }

    // Fed its food by a player, the animal uses one up (a creative player keeps it) and falls in love.
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The animal falls in love at any age and while already in love, while Minecraft's Animal
        // requires an adult with no love timer running.
        if (!isFood(stack)) return super.mobInteract(player, hand);
        if (!player.getAbilities().instabuild) stack.shrink(1);
        inLove = 600;
        return InteractionResult.SUCCESS;
    }

    public boolean isInLove() { return inLove > 0; }

    @Override
    public void aiStep() {
        super.aiStep();
        if (inLove > 0) inLove--;
    }
}
