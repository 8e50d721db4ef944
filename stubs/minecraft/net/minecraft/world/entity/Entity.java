// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class Entity extends AttachmentHolder implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private AABB bb;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public double xOld;
    public double yOld;
    public double zOld;
    private boolean onGround;
    public int tickCount;
    public float fallDistance;
    public int invulnerableTime;
    private int remainingFireTicks;
    private int airSupply = 300;
    private boolean invulnerable;
    private boolean shiftKeyDown;
    private Component customName;
    private RemovalReason removalReason;
    @Nullable private Entity vehicle;
    private CompoundTag persistentData;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        entityData = builder.build();
        setPos(0.0, 0.0, 0.0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    @Override public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) { }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer getServer() { return level.getServer(); }
    public DamageSources damageSources() { return level.damageSources(); }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public RandomSource getRandom() { return random; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public void tick() { baseTick(); }

    public void baseTick() {
        xOld = getX();
        yOld = getY();
        zOld = getZ();
        yRotO = yRot;
        tickCount++;
        if (invulnerableTime > 0) invulnerableTime--;
        if (remainingFireTicks > 0 && !level.isClientSide && remainingFireTicks-- % 20 == 0) hurt(damageSources().onFire(), 1.0F);
        if (getY() < level.getMinBuildHeight() - 64) discard();
    }

    /**
     * Does no collision with walls or entities, unlike Minecraft; it only tests whether the block
     * containing the destination is solid, and if so puts the entity on its top, clears vertical
     * motion and resets the fall distance.
     */
    public void move(MoverType mover, Vec3 delta) {
        double y = getY() + delta.y;
        BlockPos below = BlockPos.containing(getX() + delta.x, y, getZ() + delta.z);
        onGround = delta.y <= 0 && level.getBlockState(below).isSolid();
        if (onGround) {
            y = below.getY() + 1;
            deltaMovement = new Vec3(deltaMovement.x, 0.0, deltaMovement.z);
            fallDistance = 0;
        } else if (delta.y < 0) {
            fallDistance -= (float) delta.y;
        }
        setPos(getX() + delta.x, y, getZ() + delta.z);
    }

    public void playerTouch(Player player) { }
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean hurt(DamageSource source, float amount) { return false; }

    /**
     * Only in-fire and on-fire count as fire here, where Minecraft checks the is_fire tag, which
     * also covers lava; no damage type gets past the invulnerable flag, though Minecraft lets
     * those tagged to bypass invulnerability through.
     */
    public boolean isInvulnerableTo(DamageSource source) {
        return isRemoved() || invulnerable && !(source.getEntity() instanceof Player p && p.isCreative())
                || fireImmune() && (source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.ON_FIRE));
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        float w = getBbWidth() / 2.0F;
        bb = new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xOld = x;
        yOld = y;
        zOld = z;
        this.yRot = yRotO = yRot;
        this.xRot = xRot;
    }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getY(double scale) { return position.y + getBbHeight() * scale; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }
    public double getEyeY() { return position.y + type.getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(position.x, getEyeY(), position.z); }
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public AABB getBoundingBox() { return bb; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public boolean onGround() { return onGround; }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public Vec3 getLookAngle() { return getViewVector(1.0F); }

    /**
     * partialTick is ignored in this stub; Minecraft interpolates between the previous and current
     * rotation.
     */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }
    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    /**
     * Accepts any vehicle with no checks and adds no passenger to it, unlike Minecraft.
     */
    public boolean startRiding(Entity vehicle) { this.vehicle = vehicle; return true; }
    public boolean isPassenger() { return vehicle != null; }
    public void remove(RemovalReason reason) { removalReason = reason; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void unsetRemoved() { removalReason = null; }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    public boolean fireImmune() { return type.fireImmune(); }
    public boolean isOnFire() { return remainingFireTicks > 0 && !fireImmune(); }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20.0F)); }
    /**
     * Only a water block at the feet counts here, where Minecraft tracks the fluid height around
     * the whole box.
     */
    public boolean isInWater() { return level.getBlockState(blockPosition()).is(Blocks.WATER); }
    public int getAirSupply() { return airSupply; }
    public void setAirSupply(int airSupply) { this.airSupply = airSupply; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isCrouching() { return shiftKeyDown; }
    public boolean hasCustomName() { return customName != null; }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }
    public Component getName() { return customName != null ? customName : type.getDescription(); }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /**
     * Always uses the neutral source and plays even for silent entities; Minecraft uses
     * getSoundSource and skips silent ones.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound(null, getX(), getY(), getZ(), sound, SoundSource.NEUTRAL, volume, pitch);
    }

    public ItemEntity spawnAtLocation(ItemLike item) { return spawnAtLocation(new ItemStack(item)); }

    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    // Within its level the entity just moves; to another level, it leaves its own and a copy of it,
    // with all it saves, arrives in the target. A removed entity goes nowhere.
    @Nullable
    public Entity changeDimension(DimensionTransition transition) {
        if (isRemoved()) return null;
        Entity moved = transition.newLevel() == level ? this : type.create(transition.newLevel());
        if (moved != this) {
            moved.load(saveWithoutId(new CompoundTag()));
            remove(RemovalReason.CHANGED_DIMENSION);
        }
        moved.moveTo(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), transition.xRot());
        moved.setDeltaMovement(transition.speed());
        if (moved != this) transition.newLevel().addDuringTeleport(moved);
        transition.postDimensionTransition().onTransition(moved);
        return moved;
    }

    // A rider is saved with its vehicle, never alone.
    public boolean save(CompoundTag tag) {
        // Discarded and dimension-changed entities are still saved in this stub; Minecraft refuses
        // every removal reason that shouldSave rejects.
        if (isPassenger() || type == EntityType.PLAYER || removalReason == RemovalReason.KILLED) return false;
        tag.putString("id", EntityType.getKey(type).toString());
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        ListTag list = new ListTag();
        // Minecraft writes separate Pos, Motion and Rotation lists and a JSON custom name, so
        // these tags don't match vanilla saves.
        for (double v : new double[] {getX(), getY(), getZ(), deltaMovement.x, deltaMovement.y, deltaMovement.z, yRot, xRot}) list.add(DoubleTag.valueOf(v));
        tag.put("PosMotionRotation", list);
        tag.putInt("Fire", remainingFireTicks);
        tag.putInt("Air", airSupply);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        if (customName != null) tag.putString("CustomName", customName.getString());
        CompoundTag attachments = serializeAttachments(registryAccess());
        if (attachments != null) tag.put(ATTACHMENTS_NBT_KEY, attachments);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag l = tag.getList("PosMotionRotation", Tag.TAG_DOUBLE);
        moveTo(l.getDouble(0), l.getDouble(1), l.getDouble(2), (float) l.getDouble(6), (float) l.getDouble(7));
        setDeltaMovement(l.getDouble(3), l.getDouble(4), l.getDouble(5));
        remainingFireTicks = tag.getInt("Fire");
        airSupply = tag.getInt("Air");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        if (tag.contains(ATTACHMENTS_NBT_KEY)) deserializeAttachments(registryAccess(), tag.getCompound(ATTACHMENTS_NBT_KEY));
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }

    /**
     * Lacks the shouldSave and shouldDestroy flags of Minecraft's enum.
     */
    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }
}
