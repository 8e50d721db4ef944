/*
 * A pig whose ore is a material name held in synced data. Each time the eating goal reports that
 * something was eaten, the callback rolls a nugget from OrePigDrops. The roll uses the current ore
 * and the pig's random source, and the nugget drops at the pig.
 */
package fr.gardalio.isorropia.common.entities;

import fr.gardalio.isorropia.common.entities.ai.EatStoneGoal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.level.Level;

/**
 * A pig infused with an ore. It eats dropped cobblestone and, for each item
 * eaten, drops a nugget rolled by {@link OrePigDrops}, weighted towards its own
 * ore.
 */
public class EntityOrePig extends Pig {

    /** The ore's material name, e.g. "iron"; empty before the pig is infused. Synced for the renderer. */
    private static final EntityDataAccessor<String> DATA_ORE =
            SynchedEntityData.defineId(EntityOrePig.class, EntityDataSerializers.STRING);

    public EntityOrePig(EntityType<? extends EntityOrePig> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_ORE, "");
    }

    @Override
    protected void registerGoals() {
        // The vanilla pig goals stay, and the stone-eating goal is added beside them.
        super.registerGoals();
        // An ore no longer in the tags finds no entry, so the roll treats every ore alike.
        goalSelector.addGoal(5, new EatStoneGoal(this, () -> spawnAtLocation(OrePigDrops.roll(getOre(), getRandom()))));
    }

    public String getOre() {
        // Empty until setOre is called; the eating callback passes it on even then.
        return entityData.get(DATA_ORE);
    }

    public void setOre(String material) {
        // Any string is accepted; nothing here checks it against known ores.
        entityData.set(DATA_ORE, material);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Always saved, even when empty, so a pig that was never infused loads back empty.
        tag.putString("Ore", getOre());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setOre(tag.getString("Ore"));
    }
}
