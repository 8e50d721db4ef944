/*
 * A Cat subclass with no code of its own; everything that sets it apart lies in its registered
 * type and attributes.
 */
package fr.gardalio.isorropia.common.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.level.Level;

/**
 * A big tamable cat; its extra health, speed and damage come from the attribute
 * set registered in {@link EntitiesIS}.
 */
public class EntityGuardianPanther extends Cat {

    public EntityGuardianPanther(EntityType<? extends EntityGuardianPanther> type, Level level) {
        super(type, level);
    }
}
