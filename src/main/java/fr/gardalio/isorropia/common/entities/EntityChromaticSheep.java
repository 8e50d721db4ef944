/*
 * Steps a sheep's wool colour through DyeColor in declaration order, once every COLOUR_TICKS, on
 * the server only. The sheep's own synced wool data carries each change to the client.
 */
package fr.gardalio.isorropia.common.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;

/**
 * A sheep whose wool runs through every dye colour in turn. It stays a vanilla
 * sheep so the vanilla sheep renderer draws its wool in the current colour.
 */
public class EntityChromaticSheep extends Sheep {

    /** Ticks each colour is worn. */
    private static final int COLOUR_TICKS = 40;

    public EntityChromaticSheep(EntityType<? extends EntityChromaticSheep> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && tickCount % COLOUR_TICKS == 0) {
            final DyeColor[] colours = DyeColor.values();
            // The modulo wraps the last of the 16 colours back to the first: ordinal 15 becomes 16
            // % 16 = 0.
            setColor(colours[(getColor().ordinal() + 1) % colours.length]);
        }
    }
}
