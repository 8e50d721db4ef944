// Stand-in for tc4port's ThaumcraftTags.
package dev.tc4port.thaumcraft.api;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public final class ThaumcraftTags {
    public static final TagKey<EntityType<?>> ELDRITCH_ENTITIES = TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("thaumcraft", "eldritch"));

}
