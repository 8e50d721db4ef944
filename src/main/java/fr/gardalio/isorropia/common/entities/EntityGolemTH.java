/*
 * A golem with no behaviour beyond PathfinderMob. Its stats live in createAttributes, which must
 * be registered for its entity type.
 */
package fr.gardalio.isorropia.common.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * A plain golem mob; it builds its own attribute set rather than borrowing a
 * vanilla mob's.
 */
public class EntityGolemTH extends PathfinderMob {

    public EntityGolemTH(EntityType<? extends EntityGolemTH> type, Level level) {
        super(type, level);
    }

    /**
     * The Mob defaults lack attack damage, so it is added here along with the health and speed
     * overrides.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.ATTACK_DAMAGE, 3.0D);
    }
}
