/*
 * A plain item with no behaviour beyond the given properties.
 */
package fr.gardalio.isorropia.common.items.misc;

import net.minecraft.world.item.Item;

public class ItemSyringeBlood extends Item {
    public ItemSyringeBlood(Properties properties) {
        super(properties);
    }
}
