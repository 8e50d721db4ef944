/*
 * Behaves exactly as a milk bucket; the subclass adds no behaviour of its own.
 */
package fr.gardalio.isorropia.common.items.misc;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.MilkBucketItem;

public class ItemChocolateBucket extends MilkBucketItem {
    public ItemChocolateBucket(Properties properties) {
        super(properties);
    }
}
