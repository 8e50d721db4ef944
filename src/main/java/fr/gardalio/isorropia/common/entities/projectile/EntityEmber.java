/*
 * A throwable with no gravity that sets alight and hurts whatever it hits, then removes itself on
 * any impact. If it hits nothing, the server removes it after LIFETIME ticks.
 */
package fr.gardalio.isorropia.common.entities.projectile;

import fr.gardalio.isorropia.common.entities.EntitiesIS;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * A glowing ember spat by the nether hound: it flies straight, sets what it
 * hits on fire, and burns out on impact or after a few seconds.
 */
public class EntityEmber extends ThrowableProjectile {

    /**
     * 100 ticks is five seconds at 20 ticks a second.
     */
    private static final int LIFETIME = 100;
    private static final float DAMAGE = 2.0F;

    public EntityEmber(EntityType<? extends EntityEmber> type, Level level) {
        super(type, level);
    }

    /** Starts just below the shooter's eyes; the shooter sets the velocity. */
    public EntityEmber(Level level, LivingEntity shooter) {
        this(EntitiesIS.EMBER.get(), level);
        setOwner(shooter);
        // The velocity is left unset here, so the shooter must call shoot afterwards.
        setPos(shooter.getX(), shooter.getEyeY() - 0.1D, shooter.getZ());
    }

    @Override
    protected double getDefaultGravity() {
        // Zero gravity means the ember never drops on its way to the target.
        return 0.0D;
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && tickCount > LIFETIME) {
            discard();
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        // The fire is set before the damage and does not depend on it, so it applies even if the
        // hurt call is refused.
        hit.getEntity().igniteForSeconds(4.0F);
        // thrown damage names the ember as the direct cause and its shooter as the attacker.
        hit.getEntity().hurt(damageSources().thrown(this, getOwner()), DAMAGE);
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        // super.onHit passes an entity hit on to onHitEntity first. The ember is then removed,
        // whether it hit an entity or a block.
        discard();
    }
}
