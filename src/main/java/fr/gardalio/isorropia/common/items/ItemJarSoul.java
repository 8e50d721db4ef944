package fr.gardalio.isorropia.common.items;

import fr.gardalio.isorropia.common.infusion.SoulJar;
import fr.gardalio.isorropia.common.platform.StackData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * The filled soul jar item: a block-item of the soul jar that carries its captured creature in the stack's
 * {@code EntityData} tag (a whole serialised {@link net.minecraft.world.entity.Entity}).
 */
public class ItemJarSoul extends BlockItem {
    public ItemJarSoul(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        CompoundTag tag = StackData.read(stack);
        // Only a jar carrying captured data is renamed. Otherwise the block item's own name is
        // used.
        if (!tag.isEmpty() && tag.contains(SoulJar.ENTITY_TAG)) {
            CompoundTag entityTag = tag.getCompound(SoulJar.ENTITY_TAG);
            // The type is looked up from the saved "id". An unknown type falls back to showing
            // that raw id string.
            Component mobName = EntityType.by(entityTag)
                    .map(EntityType::getDescription)
                    .orElseGet(() -> Component.literal(entityTag.getString("id")));
            return Component.translatable("item.isorropia.jar_soul.jarred", mobName);
        }
        return super.getName(stack);
    }
}
