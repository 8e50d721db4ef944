// Stand-in for Minecraft's Attributes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Attributes {
    public static final Holder<Attribute> ARMOR = reg("generic.armor", 0.0, 30.0);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = reg("generic.armor_toughness", 0.0, 20.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = reg("generic.attack_damage", 2.0, 2048.0);
    public static final Holder<Attribute> FOLLOW_RANGE = reg("generic.follow_range", 32.0, 2048.0);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = reg("generic.knockback_resistance", 0.0, 1.0);
    public static final Holder<Attribute> MAX_HEALTH = reg("generic.max_health", 20.0, 1024.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = reg("generic.movement_speed", 0.7, 1024.0);

    private Attributes() { }

    private static Holder<Attribute> reg(String name, double defaultValue, double max) {
        // Nothing is marked syncable here, while Minecraft marks several, such as max health, for
        // client sync.
        return Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, ResourceLocation.withDefaultNamespace(name),
                new Attribute("attribute.name." + name, defaultValue, name.endsWith("health") ? 1.0 : 0.0, max));
    }
}
