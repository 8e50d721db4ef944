// Stand-in for Minecraft's AttributeMap.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.computeIfAbsent(attribute.value(), a -> supplier.createInstance(attribute));
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        // An attribute the supplier lacks yields 0 here, where Minecraft's AttributeMap.getValue
        // throws IllegalArgumentException.
        return instance == null ? 0.0 : instance.getValue();
    }

    public ListTag save() {
        ListTag list = new ListTag();
        for (AttributeInstance instance : instances.values()) list.add(instance.save());
        return list;
    }

    public void load(ListTag list) {
        for (Tag t : list) {
            CompoundTag tag = (CompoundTag) t;
            BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.parse(tag.getString("id"))).map(this::getInstance).ifPresent(i -> i.load(tag));
        }
    }
}
