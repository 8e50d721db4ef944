/*
 * Drives a pathfinding mob toward the nearest live cobblestone item entity and eats from it once
 * close. canUse picks the target. start sets a 500-tick budget and paths there. tick steers and
 * re-paths, then hands off to swallow, which shrinks the stack and runs the callback.
 * canContinueToUse ends the goal when the budget runs out or the item entity is gone.
 */
package fr.gardalio.isorropia.common.entities.ai;

import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Makes the mob walk to nearby dropped cobblestone and swallow it one item at a
 * time, running the given callback for each item eaten.
 */
public class EatStoneGoal extends Goal {

    private static final double RANGE = 16.0;

    private final PathfinderMob mob;
    private final Runnable onEat;
    @Nullable private ItemEntity target;
    private int timeout;

    public EatStoneGoal(PathfinderMob mob, Runnable onEat) {
        this.mob = mob;
        this.onEat = onEat;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        target = null;
        // Starting at RANGE squared (256) drops items in the corners of the inflated box, which
        // lie more than 16 blocks away.
        double best = RANGE * RANGE;
        for (ItemEntity item : mob.level().getEntitiesOfClass(ItemEntity.class,
                mob.getBoundingBox().inflate(RANGE), i -> i.isAlive() && i.getItem().is(Items.COBBLESTONE))) {
            double d = item.distanceToSqr(mob);
            if (d < best) {
                best = d;
                target = item;
            }
        }
        return target != null;
    }

    @Override
    public void start() {
        timeout = 500;
        moveToTarget();
    }

    @Override
    public boolean canContinueToUse() {
        // Each check spends one tick of the budget, and tick reuses that count to re-path on every
        // tenth tick.
        return timeout-- > 0 && target != null && target.isAlive();
    }

    @Override
    public void stop() {
        target = null;
        mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        if (target == null)
            return;
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        // A squared distance of 2 is about 1.41 blocks. The target is kept after a bite, so a
        // stack of five is eaten over five consecutive ticks.
        if (mob.distanceToSqr(target) <= 2.0) {
            swallow(target);
        } else if (mob.getNavigation().isDone() || timeout % 10 == 0) {
            moveToTarget();
        }
    }

    private void moveToTarget() {
        if (target != null)
            mob.getNavigation().moveTo(target, 1.0 + mob.getSpeed());
    }

    private void swallow(ItemEntity item) {
        ItemStack stack = item.getItem();
        if (stack.isEmpty())
            return;

        // The callback fires once per item, before the stack shrinks.
        onEat.run();
        stack.shrink(1);
        if (stack.isEmpty())
            item.discard();
        else
            item.setItem(stack);
        // The pitch works out between 0.6 and 3.4.
        mob.playSound(SoundEvents.PLAYER_BURP, 0.2F,
                ((mob.getRandom().nextFloat() - mob.getRandom().nextFloat()) * 0.7F + 1.0F) * 2.0F);
    }
}
