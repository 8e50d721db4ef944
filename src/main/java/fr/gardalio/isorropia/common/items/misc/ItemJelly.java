/*
 * Item holding a single aspect in its stack data. getAspect parses the stored id and returns null
 * rather than failing on a missing or malformed value. The tooltip then puts that aspect's name
 * above the default lines.
 */
package fr.gardalio.isorropia.common.items.misc;

import dev.tc4port.thaumcraft.api.aspect.AspectApi;
import dev.tc4port.thaumcraft.api.aspect.AspectId;

import fr.gardalio.isorropia.common.platform.StackData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A lump of jelly that carries one aspect in its stack data, serialised under {@code aspect}. The
 * aspect tints the item; a jelly without one is plain sensus jelly.
 */
public class ItemJelly extends Item {
    public static final String ASPECT = "aspect";

    public ItemJelly(Properties properties) {
        super(properties);
    }

    /** The jelly's aspect, or null when it has none or the stored id is malformed. */
    @Nullable
    public static AspectId getAspect(ItemStack stack) {
        CompoundTag tag = StackData.read(stack);
        // Checked first, so an absent key returns null without reaching the parser.
        if (!tag.contains(ASPECT)) return null;
        try {
            // parse reports a malformed id with IllegalArgumentException; catching it means a bad
            // tag only hides the aspect instead of breaking the tooltip.
            return AspectId.parse(tag.getString(ASPECT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        AspectId aspect = getAspect(stack);
        if (aspect != null) {
            tooltip.add(AspectApi.tooltipName(aspect));
        }
        super.appendHoverText(stack, ctx, tooltip, flag);
    }
}
