/*
 * Stores the animation focus's state in its stack tag and reads it back. withFocusState writes the
 * upgrade ids as a string list and the properties as a compound of string values, and focusState
 * parses both into a FocusStateView. A stack with no tag data reads through the two-argument view
 * constructor. The focus id never depends on the stack.
 */
package fr.gardalio.isorropia.common.items;

import dev.tc4port.thaumcraft.api.focus.FocusId;
import dev.tc4port.thaumcraft.api.focus.FocusStateView;
import dev.tc4port.thaumcraft.api.focus.FocusUpgradeId;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.platform.StackData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import ru.finemine.tccompat.FocusItem;

/** The animation focus: upgrades and named string properties persist in its stack tag. */
public class ItemFocusAnimation extends FocusItem {
    public static final FocusId ID = FocusId.of(Isorropia.id("focus_animation"));
    private static final String UPGRADES = "FocusUpgrades";
    private static final String PROPERTIES = "FocusProperties";

    public ItemFocusAnimation(Item.Properties properties) {
        // A stack size of one matches the one-item copies that withFocusState returns.
        super(properties.stacksTo(1));
    }

    @Override
    public FocusId focusId(ItemStack stack) {
        return ID;
    }

    @Override
    public FocusStateView focusState(ItemStack stack) {
        CompoundTag tag = StackData.read(stack);
        // With no tag data nothing is parsed and the shorter constructor is used.
        if (tag.isEmpty()) {
            return new FocusStateView(ID, List.of());
        }
        List<FocusUpgradeId> upgrades = new ArrayList<>();
        // A missing key gives an empty list, and ids are added in stored order, so slot order
        // survives a round trip.
        for (Tag entry : tag.getList(UPGRADES, Tag.TAG_STRING)) {
            upgrades.add(FocusUpgradeId.parse(entry.getAsString()));
        }
        Map<ResourceLocation, String> properties = new LinkedHashMap<>();
        CompoundTag propertiesTag = tag.getCompound(PROPERTIES);
        for (String key : propertiesTag.getAllKeys()) {
            // Keys that are not valid resource locations are skipped instead of failing the whole
            // read.
            ResourceLocation propertyKey = ResourceLocation.tryParse(key);
            if (propertyKey != null) {
                properties.put(propertyKey, propertiesTag.getString(key));
            }
        }
        return new FocusStateView(ID, upgrades, properties);
    }

    @Override
    public ItemStack withFocusState(ItemStack stack, FocusStateView state) {
        // Writing to a one-item copy leaves the caller's stack untouched.
        ItemStack result = stack.copyWithCount(1);
        StackData.update(result, tag -> {
            ListTag upgrades = new ListTag();
            state.upgradeSlots().forEach(id -> upgrades.add(StringTag.valueOf(id.value().toString())));
            // Both keys are overwritten, so upgrades or properties absent from state are removed,
            // not merged.
            tag.put(UPGRADES, upgrades);
            CompoundTag properties = new CompoundTag();
            state.properties().forEach((key, value) -> properties.putString(key.toString(), value));
            tag.put(PROPERTIES, properties);
        });
        return result;
    }
}
