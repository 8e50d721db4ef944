/*
 * Flies and strikes like an arrow while carrying a copied potion payload tag. The payload decides
 * the synced colour and rebuilds the pickup item. On a damaging hit, the effects are read back
 * from that rebuilt item and applied to a living target on the server. Saving stores the payload
 * and colour, and loading restores both, recomputing the colour from the payload when the save
 * lacks it.
 */
package fr.gardalio.isorropia.common.entities.projectile;

import fr.gardalio.isorropia.common.entities.EntitiesIS;
import fr.gardalio.isorropia.common.items.ItemsIS;
import fr.gardalio.isorropia.common.items.misc.ItemSyringeInjection;
import fr.gardalio.isorropia.common.platform.StackData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

/**
 * Arrow-like syringe projectile: strikes like an arrow and, on impact, applies
 * the contained potion effects to the target.
 */
public class EntitySyringe extends AbstractArrow {

    /**
     * Synced to clients so the tint is known where the entity is drawn. It starts at the colour
     * colorOf gives for a null payload.
     */
    private static final EntityDataAccessor<Integer> DATA_COLOR =
            SynchedEntityData.defineId(EntitySyringe.class, EntityDataSerializers.INT);

    /**
     * Applied in every constructor, since the other two delegate to the first.
     */
    private static final double BASE_DAMAGE = 1.5;

    private static final String EFFECTS = "effects";
    private static final String COLOR = "color";
    /** The payload's effect list, in the potion tag layout that colorOf's CustomPotionColor belongs to. */
    private static final String CUSTOM_POTION_EFFECTS = "CustomPotionEffects";

    /**
     * Owned copy of the payload. carry and loading replace it, and it stays non-null.
     */
    private CompoundTag effects = new CompoundTag();

    public EntitySyringe(EntityType<? extends EntitySyringe> type, Level level) {
        super(type, level);
        setBaseDamage(BASE_DAMAGE);
    }

    public EntitySyringe(Level level, LivingEntity shooter, float power, @Nullable CompoundTag payload) {
        this(EntitiesIS.SYRINGE.get(), level);

        carry(payload);
        setOwner(shooter);
        setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
        // Launch speed is 1.5 times power, so power 1.0 gives 1.5, with a spread of 1.0.
        shootFromRotation(shooter, shooter.getXRot(), shooter.getYRot(), 0.0F, power * 1.5F, 1.0F);
        // Only syringes fired by players can be picked up.
        pickup = shooter instanceof Player ? Pickup.ALLOWED : Pickup.DISALLOWED;
    }

    public EntitySyringe(Level level, double x, double y, double z, @Nullable CompoundTag payload) {
        this(EntitiesIS.SYRINGE.get(), level);

        carry(payload);
        setPos(x, y, z);
        pickup = Pickup.ALLOWED;
    }

    private void carry(@Nullable CompoundTag payload) {
        // Copying keeps later edits to the caller's tag from reaching this projectile.
        effects = payload == null ? new CompoundTag() : payload.copy();
        setColor(ItemSyringeInjection.colorOf(effects));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_COLOR, ItemSyringeInjection.colorOf(null));
    }

    public int getColor() {
        return this.entityData.get(DATA_COLOR);
    }

    private void setColor(int color) {
        this.entityData.set(DATA_COLOR, color);
    }

    @Override
    protected ItemStack getPickupItem() {
        ItemStack stack = new ItemStack(ItemsIS.SYRINGE_INJECTION.get());
        // The whole payload is stored on the stack, in addition to the effect list set below.
        StackData.write(stack, effects.copy());
        // The effects go where ItemSyringeInjection.effects reads them: the potion contents.
        List<MobEffectInstance> carried = new ArrayList<>();
        for (Tag effect : effects.getList(CUSTOM_POTION_EFFECTS, Tag.TAG_COMPOUND)) {
            MobEffectInstance instance = MobEffectInstance.load((CompoundTag) effect);
            // Entries that fail to load are dropped instead of spoiling the whole item.
            if (instance != null) carried.add(instance);
        }
        // No base potion and no custom colour, only the carried effects.
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.empty(), Optional.empty(), carried));
        return stack;
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(ItemsIS.SYRINGE_INJECTION.get());
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();

        // Damage is speed times base damage, rounded up: speed 2.0 gives 3, while speed 2.1 gives
        // 3.15 and so 4.
        int i = Mth.ceil(Mth.clamp((float) getDeltaMovement().length() * getBaseDamage(), 0.0, Integer.MAX_VALUE));

        if (isCritArrow())
            i += this.random.nextInt(i / 2 + 2);

        DamageSource source = damageSources().thrown(this, getOwner());

        // A burning syringe sets the target alight for five seconds, except endermen.
        if (isOnFire() && !(target instanceof EnderMan))
            target.igniteForSeconds(5.0F);

        if (target.hurt(source, i)) {
            if (target instanceof LivingEntity living) {
                if (!this.level().isClientSide)
                    living.setArrowCount(living.getArrowCount() + 1);

                doKnockback(living, source);

                if (this.level() instanceof ServerLevel slevel)
                    EnchantmentHelper.doPostAttackEffectsWithItemSource(slevel, living, source, getWeaponItem());

                // Tells a player shooter that they hit another player.
                if (getOwner() != null && target != getOwner() && target instanceof Player && getOwner() instanceof ServerPlayer player)
                    player.connection.send(new ClientboundGameEventPacket(ClientboundGameEventPacket.ARROW_HIT_PLAYER, 0.0F));
            }

            playSound(SoundEvents.ARROW_HIT, 1.0F, 1.2F / (this.random.nextFloat() * 0.2F + 0.9F));

            // A damaging hit on an enderman neither removes the syringe nor applies effects.
            if (!(target instanceof EnderMan)) {
                discard();
                // Running after discard still works, since applyEffects reads only the payload
                // through getPickupItem.
                applyEffects(target);
            }
        } else {
            // The hit did no damage: bounce back like an arrow.
            setDeltaMovement(getDeltaMovement().scale(-0.1));
            // Turning the yaw and its previous value together keeps the half turn from being
            // interpolated on render.
            setYRot(getYRot() + 180.0F);
            yRotO += 180.0F;
        }
    }

    private void applyEffects(Entity target) {
        if (!this.level().isClientSide && target instanceof LivingEntity living) {
            // Going through the pickup item applies the same effects a picked-up syringe would
            // carry, each as its own copied instance.
            for (MobEffectInstance effect : ItemSyringeInjection.effects(getPickupItem())) {
                living.addEffect(new MobEffectInstance(effect));
            }
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put(EFFECTS, effects.copy());
        tag.putInt(COLOR, getColor());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);

        effects = tag.getCompound(EFFECTS);
        // Saves without a colour fall back to the payload's colour, and a missing effects entry
        // reads as an empty tag.
        setColor(tag.contains(COLOR) ? tag.getInt(COLOR) : ItemSyringeInjection.colorOf(effects));
    }
}
