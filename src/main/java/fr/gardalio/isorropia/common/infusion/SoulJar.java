package fr.gardalio.isorropia.common.infusion;

import dev.tc4port.thaumcraft.api.ThaumcraftContent;

import fr.gardalio.isorropia.common.items.ItemsIS;
import fr.gardalio.isorropia.common.platform.StackData;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Captures a creature into (and releases it from) a soul jar: the live {@link Entity} is serialised whole
 * into an {@code EntityData} stack tag.
 */
public final class SoulJar {
    /**
     * Key for the whole saved entity in the jar stack's tag. The slot search and ItemJarSoul both
     * test for it.
     */
    public static final String ENTITY_TAG = "EntityData";

    private SoulJar() {
    }

    /** Whether {@code player} is in creative mode or carries an empty jar that could be filled. */
    public static boolean hasEmptyJar(Player player) {
        // Creative players need no jar, so this is true for them even with nothing in the
        // inventory.
        return player.getAbilities().instabuild || findJarSlot(player) >= 0;
    }

    /** Captures {@code target} into a soul jar if {@code player} has a free jar or is in creative mode. */
    public static boolean capture(Player player, LivingEntity target) {
        // Runs on the server only. Players and dead targets are never captured.
        if (player.level().isClientSide || !target.isAlive() || target instanceof Player) {
            return false;
        }
        ItemStack jar = new ItemStack(ItemsIS.JAR_SOUL.get());
        CompoundTag entityTag = new CompoundTag();
        // The entity is saved before it is discarded below, so the jar holds its state at the
        // moment of capture. One that cannot be saved, such as a rider, is not captured.
        if (!target.save(entityTag)) {
            return false;
        }
        StackData.update(jar, tag -> tag.put(ENTITY_TAG, entityTag));
        int jarSlot = findJarSlot(player);
        // With no free jar outside creative, the target stays in the world and nothing is
        // consumed.
        if (jarSlot < 0 && !player.getAbilities().instabuild) {
            player.displayClientMessage(Component.translatable("isorropia.containment.fail"), true);
            return false;
        }
        if (jarSlot >= 0 && !player.getAbilities().instabuild) {
            // Uses one jar from the first matching slot. Creative players keep their jars.
            player.getInventory().removeItem(jarSlot, 1);
        }
        // If the inventory is full, the player drops the filled jar instead.
        if (!player.getInventory().add(jar)) {
            player.drop(jar, false);
        }
        target.discard();
        return true;
    }

    /**
     * Returns the first slot holding a warded jar or an unfilled soul jar, or -1 if there is none.
     */
    private static int findJarSlot(Player player) {
        Item emptyJar = ThaumcraftContent.item("warded_jar");
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.is(emptyJar) || stack.is(ItemsIS.JAR_SOUL.get()) && !holdsCreature(stack)) {
                return slot;
            }
        }
        return -1;
    }

    private static boolean holdsCreature(ItemStack stack) {
        return StackData.read(stack).contains(ENTITY_TAG);
    }

    /** Spawns a creature captured in {@code entityTag} at {@code pos}. */
    @Nullable
    public static LivingEntity releaseAt(CompoundTag entityTag, Level level, BlockPos pos) {
        if (level.isClientSide || entityTag == null || entityTag.isEmpty()) {
            return null;
        }
        if (EntityType.create(entityTag, level).orElse(null) instanceof LivingEntity living) {
            // Centred on the block's X and Z at its floor height, with a random yaw from 0 to 360
            // degrees and level pitch.
            living.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.random.nextFloat() * 360.0F, 0.0F);
            level.addFreshEntity(living);
            return living;
        }
        return null;
    }

    /** Reads the captured creature of a jar stack without consuming anything. */
    @Nullable
    public static LivingEntity peek(ItemStack stack, Level level) {
        CompoundTag tag = StackData.read(stack);
        CompoundTag entityTag = tag.isEmpty() ? null : tag.getCompound(ENTITY_TAG);
        if (entityTag == null || entityTag.isEmpty()) {
            return null;
        }
        // Builds the entity without adding it to the level. Data for a non-living type gives null.
        return EntityType.create(entityTag, level).orElse(null) instanceof LivingEntity living ? living : null;
    }

    /** Takes the captured creature out of a jar stack, consuming the jar and giving back an empty one. */
    @Nullable
    public static LivingEntity take(Player player, ItemStack jar) {
        LivingEntity creature = peek(jar, player.level());
        if (creature == null) {
            return null;
        }
        // Uses up one jar and returns an empty warded jar. Placing the returned creature is left
        // to the caller.
        jar.shrink(1);
        player.getInventory().add(new ItemStack(ThaumcraftContent.item("warded_jar")));
        return creature;
    }
}
