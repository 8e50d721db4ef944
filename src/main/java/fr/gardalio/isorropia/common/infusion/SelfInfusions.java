package fr.gardalio.isorropia.common.infusion;

import dev.tc4port.thaumcraft.api.ThaumcraftApiHelper;
import dev.tc4port.thaumcraft.api.player.PlayerWarpApi;
import dev.tc4port.thaumcraft.api.player.PlayerWarpView;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.capabilities.LivingData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The player self-infusions and the effects they keep applied.
 */
public final class SelfInfusions {

    public static final ResourceLocation QUICKSILVER_LIMB = id("quicksilver_limb");
    public static final ResourceLocation AWAKENED_BLOOD = id("awakened_blood");
    public static final ResourceLocation DIAMOND_SKIN = id("diamond_skin");
    public static final ResourceLocation SILVER_HEART = id("silver_heart");
    public static final ResourceLocation SYNTH_SKIN = id("synth_skin");
    public static final ResourceLocation AMPHIBIOUS = id("amphibious");
    public static final ResourceLocation WARPED_TUMOR = id("warped_tumor");
    public static final ResourceLocation SPIDER_CLIMB = id("spider_climb");
    public static final ResourceLocation CHAMELEON_SKIN = id("chameleon_skin");
    public static final ResourceLocation MORPHIC_FINGERS = id("morphic_fingers");

    private SelfInfusions() {}

    private static ResourceLocation id(String path) {
        return Isorropia.id(path);
    }

    /** Applies the effects of every self-infusion the player holds. */
    public static void tick(ServerPlayer player, LivingData data) {
        // Quicksilver Limb: speed + jump boost.
        if (data.hasSelfInfusion(QUICKSILVER_LIMB)) {
            // Amplifier 0 means level I.
            hold(player, MobEffects.JUMP, 0);
            hold(player, MobEffects.MOVEMENT_SPEED, 0);
        }
        // Awakened Blood: regeneration while wounded.
        if (data.hasSelfInfusion(AWAKENED_BLOOD) && player.getHealth() < player.getMaxHealth()) {
            // Only applied while wounded. Once health is full, the last refresh runs out within
            // 100 ticks.
            hold(player, MobEffects.REGENERATION, 0);
        }
        // Diamond Skin: resistance II.
        if (data.hasSelfInfusion(DIAMOND_SKIN)) hold(player, MobEffects.DAMAGE_RESISTANCE, 1);
        // Silver Heart: harmful effects wear off faster.
        if (data.hasSelfInfusion(SILVER_HEART)) decayHarmfulEffects(player);
        // Synth Skin: feeds the player in daylight under open sky.
        if (data.hasSelfInfusion(SYNTH_SKIN) && player.level().isDay()
                && player.level().canSeeSky(player.blockPosition()) && player.getFoodData().needsFood()) {
            // Adds 1 food point with saturation modifier 1.0, and only while the player is hungry.
            player.getFoodData().eat(1, 1.0F);
        }
        // Amphibious: indefinite breath underwater.
        if (data.hasSelfInfusion(AMPHIBIOUS) && player.isInWater()) player.setAirSupply(300);
        // Spider Climb: cling to adjacent walls.
        if (data.hasSelfInfusion(SPIDER_CLIMB) && !data.isClimbDisabled()) climb(player);
        // Chameleon Skin: held invisibility.
        if (data.hasSelfInfusion(CHAMELEON_SKIN) && !data.isInvisibilityDisabled()) {
            hold(player, MobEffects.INVISIBILITY, 0);
        }
        // Warped Tumor: drain the player's warp into the tumor.
        if (data.hasSelfInfusion(WARPED_TUMOR)) absorbWarp(player, data);
    }

    /** Refreshes the effect to 100 ticks once it drops below 40 ticks or has a different amplifier. */
    private static void hold(Player player, Holder<MobEffect> effect, int amplifier) {
        MobEffectInstance current = player.getEffect(effect);
        // A different amplifier also forces a refresh. For example, 39 ticks left is raised back
        // to 100.
        if (current == null || current.getDuration() < 40 || current.getAmplifier() != amplifier) {
            // Ambient, with no particles and no icon.
            player.addEffect(new MobEffectInstance(effect, 100, amplifier, true, false, false));
        }
    }

    /** Peels harmful effects away faster: each call burns 2 extra ticks off them. */
    private static void decayHarmfulEffects(Player player) {
        // Iterates over a copy because removing and re-adding effects changes the active-effect
        // map.
        for (MobEffectInstance instance : List.copyOf(player.getActiveEffects())) {
            // Effects with 2 or fewer ticks left are left to expire on their own. An infinite
            // duration (-1) is never shortened.
            if (!instance.getEffect().value().isBeneficial() && instance.getDuration() > 2) {
                var effect = instance.getEffect();
                int remaining = instance.getDuration() - 2;
                // Removed first because addEffect would merge and keep the longer duration instead
                // of shortening it.
                player.removeEffectNoUpdate(effect);
                player.addEffect(new MobEffectInstance(effect, remaining, instance.getAmplifier(),
                        instance.isAmbient(), instance.isVisible(), instance.showIcon()));
            }
        }
    }

    /**
     * Wall climbing: next to a solid block the player is lifted while nothing solid is below, and
     * kept from rising while standing; either way fall distance is reset.
     */
    private static void climb(Player player) {
        Level level = player.level();
        BlockPos pos = player.blockPosition();
        // Only the four horizontal neighbours at foot level count as a wall.
        boolean onWall = level.getBlockState(pos.north()).isSolid() || level.getBlockState(pos.south()).isSolid()
                || level.getBlockState(pos.east()).isSolid() || level.getBlockState(pos.west()).isSolid();
        boolean supported = level.getBlockState(pos.below()).isSolid();
        if (onWall && !supported) {
            Vec3 motion = player.getDeltaMovement();
            player.setDeltaMovement(motion.x, 0.2, motion.z); // lift against gravity while clinging
            player.fallDistance = 0;
        } else if (onWall) {
            Vec3 motion = player.getDeltaMovement();
            player.setDeltaMovement(motion.x, Math.min(motion.y, 0.0), motion.z); // no upward motion while standing by a wall
            player.fallDistance = 0;
        }
    }

    /** Every 30 ticks, siphons player warp into the tumor, up to a cap of 50. */
    private static void absorbWarp(ServerPlayer player, LivingData data) {
        // Runs on every 30th tick of the player's tick counter.
        if (player.tickCount % 30 != 0) return;
        // The cap is on the total already absorbed, across all three warp kinds.
        int room = 50 - data.getTumorWarpTotal();
        if (room <= 0) return;
        PlayerWarpView warp = PlayerWarpApi.view(player);
        // Drain permanent warp first, then sticky, then temporary.
        int perm = Math.min(warp.permanent(), room);
        int sticky = Math.min(warp.sticky(), room - perm);
        int temporary = Math.min(warp.temporary(), room - perm - sticky);
        if (perm <= 0 && sticky <= 0 && temporary <= 0) return;
        if (perm > 0) ThaumcraftApiHelper.addWarpToPlayer(player, -perm, false);
        if (sticky > 0) ThaumcraftApiHelper.addStickyWarpToPlayer(player, -sticky);
        if (temporary > 0) ThaumcraftApiHelper.addWarpToPlayer(player, -temporary, true);
        // Stored per kind so a release can return each amount to its own pool.
        data.addTumorWarp(perm, sticky, temporary);
    }

    /** Gives the warp absorbed by the tumor back to the player. */
    public static void releaseTumorWarp(ServerPlayer player, LivingData data) {
        if (data.getTumorWarpPermanent() > 0) ThaumcraftApiHelper.addWarpToPlayer(player, data.getTumorWarpPermanent(), false);
        if (data.getTumorWarpSticky() > 0) ThaumcraftApiHelper.addStickyWarpToPlayer(player, data.getTumorWarpSticky());
        if (data.getTumorWarpTemporary() > 0) ThaumcraftApiHelper.addWarpToPlayer(player, data.getTumorWarpTemporary(), true);
    }
}
