/*
 * Throwable projectile that, on any hit, spawns a baby chicken at its own position and facing and
 * then removes itself. With no other item set it renders as a plain egg. The parent's hit handling
 * runs first, and the projectile is discarded last.
 */
package fr.gardalio.isorropia.common.entities.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * A thrown egg kept warm: unlike a plain egg it always hatches a chick where it
 * lands. It shows as the item it carries.
 */
public class EntityIncubatedEgg extends ThrowableItemProjectile {

    /** A newborn's age: it grows up after this many ticks. */
    private static final int CHICK_AGE = -24000;

    public EntityIncubatedEgg(EntityType<? extends EntityIncubatedEgg> type, Level level) {
        super(type, level);
    }

    @Override
    protected Item getDefaultItem() {
        return Items.EGG;
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        final Chicken chick = EntityType.CHICKEN.create(level());
        chick.setAge(CHICK_AGE);
        // Pitch 0 keeps the chick level, while its yaw follows the egg's flight.
        chick.moveTo(getX(), getY(), getZ(), getYRot(), 0.0F);
        level().addFreshEntity(chick);
        discard();
    }
}
