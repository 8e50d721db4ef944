// Stand-in for tc4port's ThaumcraftDamageTypes.
package dev.tc4port.thaumcraft.api.damage;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;

public final class ThaumcraftDamageTypes {
    public static final ResourceKey<DamageType> FLUX_TAINT = key("flux_taint");
    public static final ResourceKey<DamageType> DISSOLVE = key("dissolve");

    public static DamageSource dissolve(Level level) {
        return level.damageSources().source(DISSOLVE);
    }

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("thaumcraft", path));
    }
}
