/*
 * A pathfinding mob that carries a block state and a countdown. loadGolem sets the block, the
 * lifetime, the upgrades and the owner. Each server tick then lowers the lifetime and either ends
 * the golem or runs fight, which keeps or picks the nearest foe, walks to it and strikes on a
 * cooldown. Ending by time and ending by death both ask detonates whether to explode or give the
 * block back. For that reason the block and the flags must be set before either can happen.
 */
package fr.gardalio.isorropia.common.entities;

import java.util.Comparator;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block raised by the animation focus into a short-lived golem. It fights
 * monsters near its owner (anything but its owner when berserk), and when its
 * time is up it settles back into its block, or explodes if it carries the
 * detonation upgrade or is TNT.
 */
public class EntityAnimatedBlock extends PathfinderMob {

    /** Synced so the client draws the carried block. */
    private static final EntityDataAccessor<BlockState> DATA_BLOCK =
            SynchedEntityData.defineId(EntityAnimatedBlock.class, EntityDataSerializers.BLOCK_STATE);
    /**
     * Both the search radius and the distance past which a target is dropped. Checks use squared
     * distances, so 10 blocks becomes 100.
     */
    private static final double RANGE = 10.0D;
    /**
     * Squared reach: a target within 2 blocks is struck, and farther ones are walked to.
     */
    private static final double REACH_SQR = 4.0D;
    /**
     * At 20 ticks a second, this allows one strike per second.
     */
    private static final int ATTACK_TICKS = 20;
    private static final float BLAST_RADIUS = 3.0F;

    /**
     * Counts down one per server tick. It stays at zero until loadGolem or a load sets it, and at
     * zero the first tick ends the golem.
     */
    private int lifetime;
    private boolean berserk;
    private boolean detonation;
    @Nullable
    private UUID owner;
    /**
     * Ticks left before the next strike; zero means ready.
     */
    private int attackCooldown;

    public EntityAnimatedBlock(EntityType<? extends EntityAnimatedBlock> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.ATTACK_DAMAGE, 4.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_BLOCK, Blocks.AIR.defaultBlockState());
    }

    /** Sets what the golem is made of, how many ticks it lasts, its upgrades and whom it serves. */
    public void loadGolem(BlockState block, int lifetime, boolean berserk, boolean detonation, ServerPlayer owner) {
        // Written through the synced data so the client sees the new block.
        entityData.set(DATA_BLOCK, block);
        this.lifetime = lifetime;
        this.berserk = berserk;
        this.detonation = detonation;
        // Only the UUID is kept, so the owner is still recognised after a save and load.
        this.owner = owner.getUUID();
    }

    public BlockState getCarriedBlock() {
        return entityData.get(DATA_BLOCK);
    }

    @Override
    public void tick() {
        // Vanilla ticking runs first, so movement and any death this tick happen before the
        // lifetime check.
        super.tick();
        // Lifetime and combat run only on the server. A golem that is no longer alive is handled
        // by die instead.
        if (level().isClientSide || !isAlive()) {
            return;
        }
        // The decrement comes first: a lifetime of 200 gives 199 ticks of fighting, and the golem
        // ends on the 200th tick.
        if (--lifetime <= 0) {
            expire();
            return;
        }
        fight();
    }

    private void fight() {
        // The cooldown drops every tick, even with no target, so a golem that reaches a new foe
        // late can strike at once.
        if (attackCooldown > 0) {
            attackCooldown--;
        }
        LivingEntity target = getTarget();
        // The current target is kept while it is alive and within RANGE. Otherwise the nearest foe
        // in a box grown by RANGE on each side is taken.
        if (target == null || !target.isAlive() || distanceToSqr(target) > RANGE * RANGE) {
            target = level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(RANGE), this::isFoe)
                    .stream().min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
            // With no foe found, this also clears the old target.
            setTarget(target);
            if (target == null) {
                return;
            }
        }
        getLookControl().setLookAt(target, 30.0F, 30.0F);
        // Out of reach the golem walks. Within reach it strikes only once the cooldown is over,
        // then waits ATTACK_TICKS.
        if (distanceToSqr(target) > REACH_SQR) {
            getNavigation().moveTo(target, 1.0D);
        } else if (attackCooldown == 0) {
            doHurtTarget(target);
            attackCooldown = ATTACK_TICKS;
        }
    }

    private boolean isFoe(LivingEntity entity) {
        // The golem itself, the dead and the owner are never foes, whether berserk or not.
        if (entity == this || !entity.isAlive() || entity.getUUID().equals(owner)) {
            return false;
        }
        // Berserk makes every other living entity a foe, players and other golems included.
        // Without it, only monsters count.
        return berserk || entity instanceof Monster;
    }

    private boolean detonates() {
        // A TNT golem detonates even without the upgrade.
        return detonation || AnimatedBlockType.of(getCarriedBlock()) == AnimatedBlockType.EXPLOSIVE;
    }

    /** Time is up: the block goes back where the golem stands, or drops if the spot is taken. */
    private void expire() {
        // The golem is removed before the block or the explosion appears.
        discard();
        if (detonates()) {
            blast();
            return;
        }
        final BlockPos pos = blockPosition();
        // A replaceable spot such as air takes the block. Anything else makes the block drop as an
        // item instead.
        if (level().getBlockState(pos).canBeReplaced()) {
            // UPDATE_ALL notifies the neighbours and sends the change to clients.
            level().setBlock(pos, getCarriedBlock(), Block.UPDATE_ALL);
        } else {
            // Only the block's item drops, so the state's properties are lost.
            spawnAtLocation(getCarriedBlock().getBlock());
        }
    }

    @Override
    public void die(DamageSource source) {
        // The vanilla death runs first; the drop or blast follows only on the server.
        super.die(source);
        if (level().isClientSide) {
            return;
        }
        // A slain golem leaves its block as an item, unless it was set to go off.
        if (detonates()) {
            blast();
        } else {
            spawnAtLocation(getCarriedBlock().getBlock());
        }
    }

    private void blast() {
        // MOB interaction makes block breaking follow the mob-griefing rule.
        level().explode(this, getX(), getY(), getZ(), BLAST_RADIUS, Level.ExplosionInteraction.MOB);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the block is kept, so a block's properties return to their defaults on load.
        tag.putString("Block", BuiltInRegistries.BLOCK.getKey(getCarriedBlock().getBlock()).toString());
        tag.putInt("Lifetime", lifetime);
        tag.putBoolean("Berserk", berserk);
        tag.putBoolean("Detonation", detonation);
        if (owner != null) {
            tag.putUUID("Owner", owner);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Only the block key is read back, and its default state is used.
        entityData.set(DATA_BLOCK, BuiltInRegistries.BLOCK.get(ResourceLocation.parse(tag.getString("Block"))).defaultBlockState());
        // A save without Lifetime reads 0, so the golem ends on its first tick.
        lifetime = tag.getInt("Lifetime");
        berserk = tag.getBoolean("Berserk");
        detonation = tag.getBoolean("Detonation");
        // Without an Owner tag, no entity is spared as the owner.
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
    }
}
