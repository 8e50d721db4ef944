/*
 * A Sheep subclass with no code of its own. Wool colour, shearing and their saving all work as
 * they do for a vanilla sheep.
 */
package fr.gardalio.isorropia.common.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.level.Level;

/**
 * A sheep grown into a spider's body. It keeps the sheep's wool (colour and
 * shorn state, saved by the sheep) and takes the spider's attributes.
 */
public class EntitySheeder extends Sheep {

    public EntitySheeder(EntityType<? extends EntitySheeder> type, Level level) {
        super(type, level);
    }
}
