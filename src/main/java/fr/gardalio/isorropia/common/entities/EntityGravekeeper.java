/*
 * A cat that strikes the nearest live monster within RANGE on the server every STRIKE_TICKS,
 * dealing magic damage equal to its own attack damage. It publishes the monster's entity id in
 * synced data. The client reads that id through getBeamTarget to draw the beam, so the id stays
 * set between strikes until the next search replaces or clears it.
 */
package fr.gardalio.isorropia.common.entities;

import java.util.Comparator;

import javax.annotation.Nullable;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * A cat that keeps the dead down: it strikes the nearest monster with a beam
 * of magic. The target is synced so the client can draw the beam.
 */
public class EntityGravekeeper extends Cat {

    private static final EntityDataAccessor<Integer> DATA_BEAM_TARGET =
            SynchedEntityData.defineId(EntityGravekeeper.class, EntityDataSerializers.INT);
    private static final double RANGE = 8.0D;
    /** Ticks between two strikes. */
    private static final int STRIKE_TICKS = 40;

    public EntityGravekeeper(EntityType<? extends EntityGravekeeper> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // -1 is the no-target marker that getBeamTarget checks.
        builder.define(DATA_BEAM_TARGET, -1);
    }

    /** The monster being struck now, or null. */
    @Nullable
    public Entity getBeamTarget() {
        final int id = entityData.get(DATA_BEAM_TARGET);
        // The id is looked up in the local level, so null also comes back when that entity is gone
        // or not loaded on this side.
        return id < 0 ? null : level().getEntity(id);
    }

    @Override
    public void tick() {
        super.tick();
        // Strikes happen only when tickCount is a multiple of 40, that is, every two seconds.
        if (level().isClientSide || tickCount % STRIKE_TICKS != 0) {
            return;
        }
        // The grown box reaches 8 blocks along each axis, and the monster closest by squared
        // distance wins.
        final Monster target = level().getEntitiesOfClass(Monster.class, getBoundingBox().inflate(RANGE), Monster::isAlive)
                .stream().min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
        entityData.set(DATA_BEAM_TARGET, target == null ? -1 : target.getId());
        if (target != null) {
            // The damage is read from this cat's own attribute each strike, so changing the
            // attribute changes every hit.
            target.hurt(damageSources().magic(), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
        }
    }
}
