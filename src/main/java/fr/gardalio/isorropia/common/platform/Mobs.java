/*
 * A static helper that hands a mob's spawn finalisation to NeoForge's EventHooks.
 */
package fr.gardalio.isorropia.common.platform;

import javax.annotation.Nullable;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.event.EventHooks;

public final class Mobs {

    private Mobs() {
    }

    /**
     * Fires the loader's spawn-finalisation for a mob and returns the resulting spawn group data.
     */
    @Nullable
    public static SpawnGroupData finalizeSpawn(Mob mob, ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType) {
        // The null argument passes no incoming spawn group data, and the hook's result is returned
        // unchanged, which may be null.
        return EventHooks.finalizeMobSpawn(mob, level, difficulty, spawnType, null);
    }
}
