/*
 * A hanging entity that keeps an aspect id as a synced string, with the empty string meaning a
 * blank label. The placing constructor sets the aspect and the facing. getAspect parses the string
 * back on either side, and dropItem turns it into a label item when the entity is broken. Saving
 * and loading copy the string unchanged under the Aspect key.
 */
package fr.gardalio.isorropia.common.entities;

import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.essentia.EssentiaContainerApi;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * An essentia label hung on the side of a block, naming an aspect or none.
 * Breaking it gives the label back with its aspect.
 */
public class EntityHangingLabel extends HangingEntity {

    /** The aspect's serialized id, empty for a blank label. Synced so the client can draw it. */
    private static final EntityDataAccessor<String> DATA_ASPECT =
            SynchedEntityData.defineId(EntityHangingLabel.class, EntityDataSerializers.STRING);

    public EntityHangingLabel(EntityType<? extends EntityHangingLabel> type, Level level) {
        // Used when the entity type builds it, as on load. The aspect stays blank until the save
        // or the synced data fills it in.
        super(type, level);
    }

    /** Hangs in the block space {@code pos}, on the face of the block behind it that {@code face} points out of. */
    public EntityHangingLabel(Level level, BlockPos pos, Direction face, @Nullable AspectId aspect) {
        super(EntitiesIS.HANGING_LABEL.get(), level, pos);
        setAspect(aspect);
        // setDirection turns the entity to face out of the block and fits its box to that face.
        setDirection(face);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_ASPECT, "");
    }

    @Nullable
    public AspectId getAspect() {
        final String id = entityData.get(DATA_ASPECT);
        // The string is parsed on every call; nothing is cached.
        return id.isEmpty() ? null : AspectId.parse(id);
    }

    private void setAspect(@Nullable AspectId aspect) {
        // A null aspect becomes the empty string, the same value the data starts with.
        entityData.set(DATA_ASPECT, aspect == null ? "" : aspect.serialized());
    }

    @Override
    public void dropItem(@Nullable Entity breaker) {
        // A creative player breaking it gets nothing, as with paintings.
        if (breaker instanceof Player player && player.getAbilities().instabuild) {
            return;
        }
        // A blank label passes null to createLabel.
        spawnAtLocation(EssentiaContainerApi.createLabel(getAspect()));
    }

    @Override
    public void playPlacementSound() {
        playSound(SoundEvents.ITEM_FRAME_PLACE, 1.0F, 1.0F);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // The raw string is saved, so a blank label saves an empty Aspect.
        tag.putString("Aspect", entityData.get(DATA_ASPECT));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing tag reads as empty, which means a blank label. The string is not checked here;
        // it is parsed later by getAspect.
        entityData.set(DATA_ASPECT, tag.getString("Aspect"));
    }
}
