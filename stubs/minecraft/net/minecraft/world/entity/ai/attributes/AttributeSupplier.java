// Stand-in for Minecraft's AttributeSupplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Attribute, Holder<Attribute>> holders;
    private final Map<Attribute, Double> values;

    AttributeSupplier(Map<Attribute, Holder<Attribute>> holders, Map<Attribute, Double> values) {
        this.holders = Map.copyOf(holders);
        this.values = Map.copyOf(values);
    }

    public static Builder builder() { return new Builder(); }
    public boolean hasAttribute(Holder<Attribute> attribute) { return values.containsKey(attribute.value()); }

    /**
     * Gives null for an attribute never added, as Minecraft does, but takes no change callback.
     */
    AttributeInstance createInstance(Holder<Attribute> attribute) {
        Double base = values.get(attribute.value());
        return base == null ? null : new AttributeInstance(holders.get(attribute.value()), base);
    }

    public static class Builder {
        private final Map<Attribute, Holder<Attribute>> holders = new HashMap<>();
        private final Map<Attribute, Double> values = new HashMap<>();

        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }

        public Builder add(Holder<Attribute> attribute, double value) {
            holders.put(attribute.value(), attribute);
            values.put(attribute.value(), value);
            return this;
        }

        public AttributeSupplier build() { return new AttributeSupplier(holders, values); }
    }
}
