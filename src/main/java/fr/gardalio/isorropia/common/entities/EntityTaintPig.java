/*
 * A pig with a taint diet. One shared TaintFoodIngredient decides what counts as food, and
 * EatTaintGoal is added at priority 5 next to the vanilla goals.
 */
package fr.gardalio.isorropia.common.entities;

import fr.gardalio.isorropia.common.entities.ai.EatTaintGoal;
import fr.gardalio.isorropia.common.entities.ai.TaintFoodIngredient;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A pig that roots out taint: it eats taint blocks nearby, cleansing them, and
 * takes bottled taint or taint blocks as its food.
 */
public class EntityTaintPig extends Pig {

    /**
     * Shared by every pig of this kind; isFood only tests stacks against it.
     */
    private static final TaintFoodIngredient FOOD = new TaintFoodIngredient();

    public EntityTaintPig(EntityType<? extends EntityTaintPig> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        goalSelector.addGoal(5, new EatTaintGoal(this));
    }

    @Override
    public boolean isFood(ItemStack stack) {
        // Overriding this replaces the pig's usual food, so vanilla pig foods no longer count.
        return FOOD.test(stack);
    }
}
