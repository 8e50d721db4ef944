// Stand-in for Minecraft's Attribute (vanilla's RangedAttribute folded in).
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double min;
    private final double max;

    /**
     * Minecraft's RangedAttribute throws for a default outside min–max; here nothing checks.
     */
    protected Attribute(String descriptionId, double defaultValue, double min, double max) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public double getDefaultValue() { return defaultValue; }
    public double sanitizeValue(double value) { return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value)); }
    public String getDescriptionId() { return descriptionId; }
}
