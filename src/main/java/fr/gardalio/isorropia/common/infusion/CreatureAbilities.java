/*
 * Implements creature infusion effects. The per-tick routine uses the entity's LivingData to
 * decide whether to run periodic self-shearing and healing, while the shock, teleport and jar
 * methods are separate entry points with no shared state. Methods that spawn entities, play sounds
 * or send effects first check for a server level and do nothing otherwise. Shearing handles
 * unsheared sheep directly and uses the NeoForge IShearable contract for every other creature.
 */
package fr.gardalio.isorropia.common.infusion;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.capabilities.LivingData;
import fr.gardalio.isorropia.common.network.ClientFxPacket;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.IShearable;

/** Perpetual and triggered specie infusion abilities. */
public final class CreatureAbilities {
	public static final ResourceLocation SELF_SHEARING = id("selfshearing");
	public static final ResourceLocation AWAKENED_BLOOD = id("awakened_blood");
	public static final ResourceLocation PORTABILITY = id("portability");
	public static final ResourceLocation ENDER_HEART = id("enderheart");
	public static final ResourceLocation SHOCK_SKIN = id("shockskin");
	/**
	 * Ticks between self-shearing attempts: with tickCount % 100, shearing fires at ticks 0, 100,
	 * 200 and so on, every 5 seconds at 20 ticks per second.
	 */
	private static final int SHEAR_INTERVAL = 100;
	/**
	 * Healing fires on multiples of 50 ticks, so an injured entity regains 1 health per 50 ticks.
	 */
	private static final int BLOOD_INTERVAL = 50;

	private CreatureAbilities() {
	}

	private static ResourceLocation id(final String path) {
		return Isorropia.id(path);
	}

	/**
	 * The modulo checks only line up if this runs every tick; a skipped tick that is a multiple of
	 * the interval skips that shear or heal.
	 */
	public static void tick(final LivingEntity entity, final LivingData data) {
		if (data.hasInfusion(SELF_SHEARING) && entity.tickCount % SHEAR_INTERVAL == 0) {
			shear(entity);
		}
		// Healing is skipped at full health, and heal runs on whichever side calls tick, unlike
		// shear, which needs a server level.
		if (data.hasInfusion(AWAKENED_BLOOD) && entity.tickCount % BLOOD_INTERVAL == 0 && entity.getHealth() < entity.getMaxHealth()) {
			entity.heal(1F);
		}
	}

	private static void shear(final LivingEntity entity) {
		// Drops can only be spawned on the server, so a client-side call returns silently.
		if (!(entity.level() instanceof final ServerLevel level)) {
			return;
		}
		List<ItemStack> drops = List.of();
		// An already sheared sheep is not matched here and goes on to the IShearable check.
		if (entity instanceof final Sheep sheep && !sheep.isSheared()) {
			sheep.setSheared(true);
			final DyeColor color = sheep.getColor();
			// The wool block comes from the dye's serialized name, so a red sheep gives
			// minecraft:red_wool; 1 + nextInt(3) gives 1 to 3 blocks.
			final Block wool = BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace(color.getSerializedName() + "_wool"));
			drops = List.of(new ItemStack(wool, 1 + level.random.nextInt(3)));
		} else if (entity instanceof final IShearable shearable
			&& shearable.isShearable(null, ItemStack.EMPTY, level, entity.blockPosition())) {
			// A null player and an empty tool are passed, so the shearable alone decides what
			// drops.
			drops = shearable.onSheared(null, ItemStack.EMPTY, level, entity.blockPosition());
		}
		// Items spawn and the shear sound plays only when something dropped, so a creature that
		// cannot be sheared stays silent.
		if (!drops.isEmpty()) {
			for (final ItemStack drop : drops) {
				final ItemEntity item = new ItemEntity(level, entity.getX(), entity.getY() + 0.5, entity.getZ(), drop);
				// Horizontal speed is the difference of two uniform values times 0.1, in -0.1 to
				// 0.1; vertical speed is 0 to 0.05.
				item.setDeltaMovement((level.random.nextDouble() - level.random.nextDouble()) * 0.1, level.random.nextDouble() * 0.05, (level.random.nextDouble() - level.random.nextDouble()) * 0.1);
				level.addFreshEntity(item);
			}
			level.playSound(null, entity.blockPosition(), SoundEvents.SHEEP_SHEAR, SoundSource.NEUTRAL, 1F, 1F);
		}
	}

	/** Damages an attacker and displays an electric arc. */
	public static void shockBack(final LivingEntity entity, final LivingEntity attacker) {
		if (entity.level() instanceof final ServerLevel level) {
			// The attacker takes a fixed 4 damage from a lightning source; the arc runs between
			// the two bodies' mid-heights.
			attacker.hurt(level.damageSources().lightningBolt(), 4F);
			ClientFxPacket.arc(level,
				entity.position().add(0, entity.getBbHeight() / 2, 0),
				attacker.position().add(0, attacker.getBbHeight() / 2, 0));
		}
	}

	/** Teleports the creature to a free nearby position after a ranged attack. */
	public static void teleportFromRanged(final LivingEntity entity) {
		if (!(entity.level() instanceof final ServerLevel level)) {
			return;
		}
		level.playSound(null, entity.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.NEUTRAL, 1F, 1F);
		// At most 16 random tries; if none fits, the entity stays where it is even though the
		// sound has already played.
		for (int i = 0; i < 16; i++) {
			// Offsets are -8 to 8 on X and Z and -4 to 4 on Y around the current block.
			final BlockPos pos = entity.blockPosition().offset(level.random.nextInt(17) - 8, level.random.nextInt(9) - 4, level.random.nextInt(17) - 8);
			// Both the chosen block and the one above must be empty to leave room for the body;
			// +0.5 centres it on the block.
			if (level.isEmptyBlock(pos) && level.isEmptyBlock(pos.above())) {
				entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, entity.getYRot(), entity.getXRot());
				// Velocity is cleared so leftover knockback does not carry the entity away from
				// its new spot.
				entity.setDeltaMovement(Vec3.ZERO);
				return;
			}
		}
	}

	/** Starts a soul-jar capture. */
	public static boolean jarInto(final Player player, final LivingEntity target) {
		// The result is whatever SoulJar.capture returns.
		return SoulJar.capture(player, target);
	}
}
