// Stand-in for Minecraft's DamageSources.
package net.minecraft.world.damagesource;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Map<ResourceKey<DamageType>, Holder<DamageType>> types = new HashMap<>();

    /**
     * The registry access is ignored: types come from the built-in registry, where the game reads
     * them from the access given.
     */
    public DamageSources(RegistryAccess registries) { }
    // A registered type carries its tags; another mod's type stands alone.
    private Holder<DamageType> type(ResourceKey<DamageType> key) {
        // The game throws for a key it lacks.
        return types.computeIfAbsent(key, k -> BuiltInRegistries.DAMAGE_TYPE.getHolder(k.location()).<Holder<DamageType>>map(h -> h)
                .orElseGet(() -> new Holder.Reference<>(k, new DamageType(k.location().getPath()))));
    }
    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(type(key), null, null); }
    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(type(key), direct, causing); }
    public DamageSource inFire() { return source(DamageTypes.IN_FIRE); }
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }
    public DamageSource magic() { return source(DamageTypes.MAGIC); }
    public DamageSource wither() { return source(DamageTypes.WITHER); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob, mob); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player, player); }
    public DamageSource arrow(Entity arrow, Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }
    public DamageSource thrown(Entity projectile, Entity owner) { return source(DamageTypes.THROWN, projectile, owner); }
    public DamageSource explosion(Entity direct, Entity causing) { return source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing); }
}
