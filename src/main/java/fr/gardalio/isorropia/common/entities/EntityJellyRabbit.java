/*
 * A rabbit that keeps an aspect on the server and sends only the aspect's colour to the client.
 * setAspect sets both, looking the colour up through AspectApi. Loading calls setAspect again, so
 * the colour is rebuilt from the current definitions rather than saved.
 */
package fr.gardalio.isorropia.common.entities;

import dev.tc4port.thaumcraft.api.aspect.AspectApi;
import dev.tc4port.thaumcraft.api.aspect.AspectDefinition;
import dev.tc4port.thaumcraft.api.aspect.AspectId;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.level.Level;

/**
 * A rabbit of jelly, coloured by the aspect of the crystal it was infused with.
 */
public class EntityJellyRabbit extends Rabbit {

    /** The aspect's colour, synced so the client can tint the jelly; -1 while it has none. */
    private static final EntityDataAccessor<Integer> DATA_COLOR =
            SynchedEntityData.defineId(EntityJellyRabbit.class, EntityDataSerializers.INT);

    /**
     * The server-side record that gets saved; the client only ever has the colour. It is null
     * until the rabbit is infused.
     */
    @Nullable
    private AspectId aspect;

    public EntityJellyRabbit(EntityType<? extends EntityJellyRabbit> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_COLOR, -1);
    }

    public void setAspect(AspectId aspect) {
        // The aspect is kept even without a definition, so it is still saved and can get a colour
        // on a later load if a definition exists then.
        this.aspect = aspect;
        // An aspect without a definition has no colour, so the generic jelly is drawn.
        final AspectDefinition definition = AspectApi.get(aspect);
        entityData.set(DATA_COLOR, definition == null ? -1 : definition.color());
    }

    public int getAspectColor() {
        // -1 means no colour, which is also the starting value.
        return entityData.get(DATA_COLOR);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // A rabbit never infused saves no Aspect, so after a load its colour stays at -1.
        if (aspect != null) {
            tag.putString("Aspect", aspect.serialized());
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Aspect")) {
            setAspect(AspectId.parse(tag.getString("Aspect")));
        }
    }
}
