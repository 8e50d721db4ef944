/*
 * Finds a reachable taint block near the mob, walks to it and turns it into its cleansed form
 * through TaintBridge, then rests for a configured cooldown. canUse counts down the cooldown and
 * otherwise searches. start and tick move the mob, and eat runs once it is within two blocks. The
 * goal ends when the target is cleared, stops being taint, or 200 ticks pass. eat clears the
 * target itself, which is what ends the goal after a meal.
 */
package fr.gardalio.isorropia.common.entities.ai;

import fr.gardalio.isorropia.common.compat.TaintBridge;
import fr.gardalio.isorropia.common.config.ConfigIS;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Makes the mob seek out reachable taint blocks nearby and eat them. Eating
 * replaces the block with its cleansed form, cleanses the biome at that spot and
 * heals the mob, after which the goal waits for the configured cooldown.
 */
public class EatTaintGoal extends Goal {

    private static final int GIVE_UP_TICKS = 200;

    private final PathfinderMob mob;
    @Nullable private BlockPos target;
    private int cooldown;
    private int ticks;

    public EatTaintGoal(PathfinderMob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // The cooldown only falls while canUse is polled, one step per call.
        if (cooldown > 0) {
            cooldown--;
            return false;
        }
        return findTaint();
    }

    private boolean findTaint() {
        target = null;
        BlockPos origin = mob.blockPosition();

        // Exhaustive pass on the immediate patch first.
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-5, -2, -5), origin.offset(5, 5, 5))) {
            // That box spans 11 by 8 by 11, or 968 positions, each of which may cost a path
            // search. betweenClosed hands out one reused mutable position, so the hit is copied.
            if (isTaint(pos) && reachable(pos)) {
                target = pos.immutable();
                return true;
            }
        }

        // Wider, randomly sampled search for taint with open space above it.
        for (int i = 0; i < 30; i++) {
            // Offsets run from -8 to 8 horizontally and -2 to 2 vertically, reaching past the
            // exhaustive box. offset already returns a new position, so no copy is needed.
            BlockPos pos = origin.offset(mob.getRandom().nextInt(17) - 8, mob.getRandom().nextInt(5) - 2,
                    mob.getRandom().nextInt(17) - 8);
            if (!mob.level().isEmptyBlock(pos.above()))
                continue;
            if (isTaint(pos) && reachable(pos)) {
                target = pos;
                return true;
            }
        }
        return false;
    }

    private boolean isTaint(BlockPos pos) {
        return TaintBridge.isTaint(mob.level().getBlockState(pos));
    }

    private boolean reachable(BlockPos pos) {
        // Accuracy 0 asks for a path ending at the block itself, and null means none was found.
        return mob.getNavigation().createPath(pos, 0) != null;
    }

    @Override
    public void start() {
        ticks = 0;
        moveToTarget();
    }

    @Override
    public boolean canContinueToUse() {
        return target != null && ticks < GIVE_UP_TICKS && isTaint(target);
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
        ticks++;
        mob.getLookControl().setLookAt(target.getX() + 0.5, target.getY() + 0.5, target.getZ() + 0.5, 30.0F, 30.0F);
        // A squared distance of 4 means within two blocks of the block's centre.
        if (mob.distanceToSqr(target.getCenter()) <= 4.0) {
            eat(target);
        } else if (mob.getNavigation().isDone()) {
            moveToTarget();
        }
    }

    private void moveToTarget() {
        if (target != null)
            mob.getNavigation().moveTo(target.getX() + 0.5, target.getY() + 0.5, target.getZ() + 0.5, 1.0);
    }

    private void eat(BlockPos pos) {
        BlockState state = mob.level().getBlockState(pos);
        // Clearing first ends the goal on the next check, even when the block is no longer taint
        // or the level is a client one.
        target = null;
        if (!TaintBridge.isTaint(state) || !(mob.level() instanceof ServerLevel level))
            return;

        level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(state));
        level.setBlock(pos, TaintBridge.cleansed(state), Block.UPDATE_ALL);
        TaintBridge.cleanseBiome(level, pos);
        mob.playSound(SoundEvents.PLAYER_BURP, 0.2F,
                ((mob.getRandom().nextFloat() - mob.getRandom().nextFloat()) * 0.7F + 1.0F) * 2.0F);
        mob.heal(1.0F);
        cooldown = ConfigIS.TAINT_EAT_COOLDOWN.get();
    }
}
