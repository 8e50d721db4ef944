// Stand-in for Minecraft's HangingEntity.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public abstract class HangingEntity extends Entity {
    protected BlockPos pos = BlockPos.ZERO;
    protected Direction direction = Direction.SOUTH;

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level) { super(type, level); }

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level, BlockPos pos) {
        this(type, level);
        this.pos = pos;
    }

    public abstract void dropItem(Entity breaker);
    public abstract void playPlacementSound();
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }
    public BlockPos getPos() { return pos; }
    public Direction getDirection() { return direction; }

    protected void setDirection(Direction direction) {
        this.direction = direction;
        // Unlike Minecraft, this stub never checks isInvulnerableTo, so every damage source breaks
        // the entity at once.
        setYRot((float) Math.toDegrees(Math.atan2(-direction.getStepX(), direction.getStepZ())));
        setPos(pos.getX() + 0.5 - direction.getStepX() * 0.46875, pos.getY() + 0.5 - getBbHeight() / 2, pos.getZ() + 0.5 - direction.getStepZ() * 0.46875);
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && tickCount % 100 == 0 && !survives()) {
            discard();
            dropItem(null);
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isRemoved() || level().isClientSide) return false;
        discard();
        dropItem(source.getEntity());
        return true;
    }

    public boolean survives() {
        return level().getBlockState(pos.relative(direction.getOpposite())).isSolid()
                && level().getEntities(this, getBoundingBox(), e -> e instanceof HangingEntity).isEmpty();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putLong("block_pos", pos.asLong());
        tag.putInt("facing", direction.ordinal());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        pos = BlockPos.of(tag.getLong("block_pos"));
        setDirection(Direction.values()[tag.getInt("facing")]);
    }
}
