/*
 * A plain item built with default properties, taking none from callers.
 */
package fr.gardalio.isorropia.common.items.misc;

import net.minecraft.world.item.Item;

public class ItemPlanarConduit extends Item {

    public ItemPlanarConduit() {
        super(new Properties());
    }
}
