// Stand-in for Minecraft's PrimedTnt.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    private int fuse = 80;
    private LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) { super(type, level); }

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        this(EntityType.TNT, level);
        setPos(x, y, z);
        double angle = random.nextDouble() * Math.PI * 2;
        setDeltaMovement(-Math.sin(angle) * 0.02, 0.2, -Math.cos(angle) * 0.02);
        this.owner = owner;
    }

    /**
     * Nothing is synced here; Minecraft sends the fuse to clients through entity data.
     */
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }
    public LivingEntity getOwner() { return owner; }
    public int getFuse() { return fuse; }
    public void setFuse(int fuse) { this.fuse = fuse; }

    @Override
    public void tick() {
        super.tick();
        setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(onGround() ? 0.7 : 0.98));
        if (--fuse <= 0) {
            discard();
            if (!level().isClientSide) explode();
        }
    }

    protected void explode() { level().explode(this, getX(), getY(0.0625), getZ(), 4.0F, Level.ExplosionInteraction.TNT); }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putInt("fuse", fuse); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { fuse = tag.getInt("fuse"); }
}
