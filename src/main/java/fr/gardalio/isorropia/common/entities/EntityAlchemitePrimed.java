/*
 * Takes over the last tick of a primed entity. Each tick checks the fuse before vanilla ticking,
 * and on the final tick the entity removes itself and hands the blast to AlchemiteExplosion on the
 * server.
 */
package fr.gardalio.isorropia.common.entities;

import fr.gardalio.isorropia.common.explosion.AlchemiteExplosion;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;

/**
 * Lit alchemite: it falls and counts down like primed TNT, but its blast turns
 * blocks into crystal essence and unsettles aura nodes.
 */
public class EntityAlchemitePrimed extends PrimedTnt {

    public EntityAlchemitePrimed(EntityType<? extends EntityAlchemitePrimed> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        // The fuse runs out on this tick: go off here, so the TNT blast never runs.
        if (getFuse() <= 1) {
            // The entity is removed before the blast is started.
            discard();
            if (level() instanceof ServerLevel server) {
                // The centre sits a sixteenth of the entity's height above its base.
                AlchemiteExplosion.detonate(server, this, getX(), getY(0.0625D), getZ());
            }
            return;
        }
        // While more than one tick is left, vanilla TNT ticking handles the falling and the
        // countdown.
        super.tick();
    }
}
