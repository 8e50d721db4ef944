package fr.gardalio.isorropia.common.items.misc;

import dev.tc4port.thaumcraft.api.aspect.AspectId;

import fr.gardalio.isorropia.common.platform.StackData;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Blood sample: a copy of a living critter's nbt together with its name.
 */
public class ItemSyringeBloodSample extends Item {

    public static final String CRITTER_NAME = "critterName";
    public static final String CRITTER = "critter";

    /**
     * Cloning any sampled critter costs 4 victus, whatever its type.
     */
    private static final Map<AspectId, Integer> CLONING_COST = Map.of(
        AspectId.parse("thaumcraft:victus"), 4);

    public ItemSyringeBloodSample(Properties properties) {
        super(properties);
    }

    public Component getName(ItemStack stack) {
        // Blank samples are named with INVALID as the donor.
        return Component.translatable("item.isorropia.syringe_blood_sample.named", donorName(stack));
    }

    /** Donor name, or {@code "INVALID"} for a sample that carries no critter data. */
    public static String donorName(ItemStack stack) {
        CompoundTag tag = StackData.read(stack);
        // An empty tag and a missing name both give INVALID.
        return tag.isEmpty() || !tag.contains(CRITTER_NAME) ? "INVALID" : tag.getString(CRITTER_NAME);
    }

    /** The stored donor nbt, or {@code null} for a blank sample. */
    @Nullable
    public static CompoundTag critterTag(ItemStack stack) {
        CompoundTag tag = StackData.read(stack);
        // Null for blank samples, so callers must check before spawning from the tag.
        return tag.isEmpty() || !tag.contains(CRITTER) ? null : tag.getCompound(CRITTER);
    }

    /** Aspect cost to clone the sampled critter. */
    public static Map<AspectId, Integer> cloningCosts() {
        // Returns a fresh mutable copy on each call, so edits never reach CLONING_COST.
        return new LinkedHashMap<>(CLONING_COST);
    }
}
