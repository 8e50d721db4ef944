/*
 * Keeps the illumination focus's state in its stack tag, with the light colour stored as a decimal
 * string under the IlluminationFocus.COLOUR property key. colour reads that property as an index
 * clamped to BlockLight.COLOURS, withColour sets it on a one-item copy, and getName appends the
 * index to the translation key. withFocusState rewrites the upgrade list and the whole property
 * compound, so the colour survives it only if the given state carries it.
 */
package fr.gardalio.isorropia.common.items;

import dev.tc4port.thaumcraft.api.focus.FocusId;
import dev.tc4port.thaumcraft.api.focus.FocusStateView;
import dev.tc4port.thaumcraft.api.focus.FocusUpgradeId;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.blocks.BlockLight;
import fr.gardalio.isorropia.common.focus.IlluminationFocus;
import fr.gardalio.isorropia.common.platform.StackData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import ru.finemine.tccompat.FocusItem;

/** The illumination focus: its light colour is held as a string property persisted in the stack tag. */
public class ItemFocusIllumination extends FocusItem {
    public static final FocusId ID = FocusId.of(Isorropia.id("focus_illumination"));
    private static final String UPGRADES = "FocusUpgrades";
    private static final String PROPERTIES = "FocusProperties";

    public ItemFocusIllumination(Item.Properties properties) {
        // Size one matches the one-item copies made by withColour and withFocusState.
        super(properties.stacksTo(1));
    }

    @Override
    public FocusId focusId(ItemStack stack) {
        return ID;
    }

    @Override
    public FocusStateView focusState(ItemStack stack) {
        CompoundTag tag = StackData.read(stack);
        // An untagged stack reads with no parsing at all.
        if (tag.isEmpty()) {
            return new FocusStateView(ID, List.of());
        }
        List<FocusUpgradeId> upgrades = new ArrayList<>();
        // Missing list data gives no upgrades; order is kept so slots round-trip.
        for (Tag entry : tag.getList(UPGRADES, Tag.TAG_STRING)) {
            upgrades.add(FocusUpgradeId.parse(entry.getAsString()));
        }
        Map<ResourceLocation, String> properties = new LinkedHashMap<>();
        CompoundTag propertiesTag = tag.getCompound(PROPERTIES);
        for (String key : propertiesTag.getAllKeys()) {
            // Invalid keys are skipped so the remaining properties, including the colour, still
            // load.
            ResourceLocation propertyKey = ResourceLocation.tryParse(key);
            if (propertyKey != null) {
                properties.put(propertyKey, propertiesTag.getString(key));
            }
        }
        return new FocusStateView(ID, upgrades, properties);
    }

    /**
     * Yields the default when the tag or property is missing or not an integer, else the value
     * clamped to the array bounds, e.g. "-3" gives 0 and a value past the end gives the last
     * index.
     */
    public static int colour(ItemStack stack) {
        CompoundTag tag = StackData.read(stack);
        String key = IlluminationFocus.COLOUR.toString();
        if (tag.isEmpty() || !tag.getCompound(PROPERTIES).contains(key)) {
            return IlluminationFocus.DEFAULT_COLOUR;
        }
        try {
            return Math.max(0, Math.min(BlockLight.COLOURS.length - 1,
                    Integer.parseInt(tag.getCompound(PROPERTIES).getString(key))));
        } catch (NumberFormatException malformed) {
            return IlluminationFocus.DEFAULT_COLOUR;
        }
    }

    public static ItemStack withColour(ItemStack stack, int colour) {
        ItemStack result = stack.copyWithCount(1);
        StackData.update(result, tag -> {
            // getCompound returns a new detached compound when the key is missing, so the put
            // below is needed to store it; existing upgrades and other properties are kept.
            CompoundTag properties = tag.getCompound(PROPERTIES);
            // The colour is written unclamped; colour() clamps it on read.
            properties.putString(IlluminationFocus.COLOUR.toString(), Integer.toString(colour));
            tag.put(PROPERTIES, properties);
        });
        return result;
    }

    @Override
    public Component getName(ItemStack stack) {
        // Each colour gets its own translation key, e.g. colour 5 gives the description id plus
        // ".5", with the clamped index used.
        return Component.translatable(getDescriptionId(stack) + '.' + colour(stack));
    }

    @Override
    public ItemStack withFocusState(ItemStack stack, FocusStateView state) {
        // Editing a one-item copy leaves the caller's stack unchanged.
        ItemStack result = stack.copyWithCount(1);
        StackData.update(result, tag -> {
            ListTag upgrades = new ListTag();
            state.upgradeSlots().forEach(id -> upgrades.add(StringTag.valueOf(id.value().toString())));
            tag.put(UPGRADES, upgrades);
            CompoundTag properties = new CompoundTag();
            state.properties().forEach((key, value) -> properties.putString(key.toString(), value));
            // Replacing the whole compound drops a stored colour unless state includes it.
            tag.put(PROPERTIES, properties);
        });
        return result;
    }
}
