/*
 * A wolf with retaliation and a ranged attack. hurt makes the attacker the target. Every
 * SHOT_TICKS, the server tick fires an ember at that target, or drops the target once it is dead
 * or out of RANGE.
 */
package fr.gardalio.isorropia.common.entities;

import fr.gardalio.isorropia.common.entities.projectile.EntityEmber;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.level.Level;

/**
 * A wolf from the nether. Whatever hurts it, other than its owner, becomes its
 * target, and it spits embers at that target.
 */
public class EntityHellHound extends Wolf {

    private static final double RANGE = 16.0D;
    /** Ticks between two embers. */
    private static final int SHOT_TICKS = 40;

    public EntityHellHound(EntityType<? extends EntityHellHound> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Retargets only when the damage actually landed, so a hit that was refused leaves the
        // target alone.
        final boolean hurt = super.hurt(source, amount);
        // The owner and the hound itself are excluded, so this path never makes the hound target
        // its owner.
        if (hurt && source.getEntity() instanceof LivingEntity attacker && attacker != this && !isOwnedBy(attacker)) {
            setTarget(attacker);
        }
        return hurt;
    }

    @Override
    public void tick() {
        super.tick();
        final LivingEntity target = getTarget();
        // Everything below runs only every 40 ticks on the server, so a dead or distant target is
        // also dropped only on those ticks.
        if (level().isClientSide || target == null || tickCount % SHOT_TICKS != 0) {
            return;
        }
        if (!target.isAlive() || distanceToSqr(target) > RANGE * RANGE) {
            setTarget(null);
            return;
        }
        final EntityEmber ember = new EntityEmber(level(), this);
        // Aimed at the middle of the target's body.
        ember.shoot(target.getX() - ember.getX(), target.getY(0.5D) - ember.getY(), target.getZ() - ember.getZ(), 1.0F, 1.0F);
        level().addFreshEntity(ember);
    }
}
