/*
 * A Chicken subclass that adds no behaviour, so a separate entity type and texture can be bound to
 * it.
 */
package fr.gardalio.isorropia.common.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.level.Level;

/**
 * A chicken with its own type; only its texture sets it apart.
 */
public class EntityGoldenChicken extends Chicken {

    public EntityGoldenChicken(EntityType<? extends EntityGoldenChicken> type, Level level) {
        super(type, level);
    }
}
