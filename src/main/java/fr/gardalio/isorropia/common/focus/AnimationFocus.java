/*
 * Registers a block-use focus action that turns a qualifying block into an animated block entity.
 * register() hands handle() to the action registry. handle() filters by activation, hit type and
 * block, then makes a simulated payment. Only an EXECUTE call goes on to raise(), which fires a
 * block-break event, creates the entity, pays, spawns it and removes the block. The duration
 * parameter and the two upgrades decide how the spawned entity is configured.
 */
package fr.gardalio.isorropia.common.focus;

import dev.tc4port.thaumcraft.api.ThaumcraftContent;
import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.api.aspect.VisCost;
import dev.tc4port.thaumcraft.api.event.GameplayHooks;
import dev.tc4port.thaumcraft.api.focus.FocusApi;
import dev.tc4port.thaumcraft.api.focus.FocusUpgradeId;
import dev.tc4port.thaumcraft.api.focus.action.FocusActionApi;
import dev.tc4port.thaumcraft.api.focus.action.FocusActionContext;
import dev.tc4port.thaumcraft.api.focus.action.FocusActionResult;
import dev.tc4port.thaumcraft.api.focus.action.FocusActionTarget;
import dev.tc4port.thaumcraft.api.presentation.ActionPresentationAudience;
import dev.tc4port.thaumcraft.api.research.ResearchKey;
import dev.tc4port.thaumcraft.api.research.ResearchRequirement;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.entities.AnimatedBlockType;
import fr.gardalio.isorropia.common.entities.EntitiesIS;
import fr.gardalio.isorropia.common.entities.EntityAnimatedBlock;
import fr.gardalio.isorropia.common.items.ItemFocusAnimation;
import fr.gardalio.isorropia.compat.FocusCompat;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Right-clicking a block raises it into an animated block. The cost depends
 * on the block's type and is paid equally in every vis channel.
 */
public final class AnimationFocus {

    /**
     * Identifier under which the action is registered in register().
     */
    public static final ResourceLocation ACTION = Isorropia.id("animation");
    public static final ResearchKey RESEARCH = ResearchKey.of("isorropia", "animation");
    /**
     * Passed to the action spec as its range.
     */
    public static final int RANGE = 10;

    /**
     * Upgrade ids looked up in the installed upgrades when raising; any level above zero turns the
     * matching flag on for the spawned entity.
     */
    public static final FocusUpgradeId BERSERK = FocusUpgradeId.of(Isorropia.id("berserk"));
    public static final FocusUpgradeId DETONATION = FocusUpgradeId.of(Isorropia.id("detonation"));

    private AnimationFocus() {
    }

    public static void register() {
        // Declares the parameters the focus must supply; "duration" is read by lifetime() at raise
        // time.
        FocusApi.requireParameters(ItemFocusAnimation.ID, Set.of("vis_discount", "duration"));
        // Registered for the USE_BLOCK activation only, with an instant animation and predicted
        // presentation, so handle() sees no other activation kind from this spec.
        FocusActionApi.register(
            FocusCompat.spec(
                ACTION,
                new FocusActionTarget.Focus(ItemFocusAnimation.ID),
                EnumSet.of(FocusCompat.Activation.USE_BLOCK),
                ResearchRequirement.required(RESEARCH),
                RANGE,
                0,
                FocusCompat.Animation.INSTANT,
                ActionPresentationAudience.PREDICTED
            ),
            AnimationFocus::handle
        );
    }

    /**
     * Every check runs for each action, but only EXECUTE raises the block and pays. Any other
     * action only reports whether the cast would qualify and be affordable.
     */
    private static FocusActionResult handle(FocusActionContext context, VisAction action) {
        if (FocusCompat.activation(context) != FocusCompat.Activation.USE_BLOCK) {
            return FocusActionResult.PASS;
        }
        // A miss or an entity hit gives PASS, so only a targeted block is ever considered.
        if (!(context.authoritativeHit() instanceof BlockHitResult hit)) {
            return FocusActionResult.PASS;
        }
        ServerPlayer player = context.player();
        ServerLevel level = player.serverLevel();
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        // A block that fails the checks gives PASS rather than FAILED, and no vis is simulated or
        // paid for it.
        if (!animatable(level, pos, state)) {
            return FocusActionResult.PASS;
        }
        // The block type's per-channel amount becomes the cost. For example, a visCost of 50 means
        // 50 centivis in each channel.
        VisCost cost = primalCost(AnimatedBlockType.of(state).visCost);
        // The simulated payment runs for every action, including EXECUTE, so an unaffordable cast
        // fails before any event fires or entity is created.
        if (!context.pay(cost, VisAction.SIMULATE).affordable()) {
            return FocusActionResult.FAILED;
        }
        // raise() returns false when the break event is cancelled or the entity cannot be created,
        // and that becomes FAILED.
        if (action == VisAction.EXECUTE && !raise(context, level, player, pos, state, cost)) {
            return FocusActionResult.FAILED;
        }
        return FocusActionResult.SUCCESS;
    }

    private static boolean raise(FocusActionContext context, ServerLevel level, ServerPlayer player, BlockPos pos, BlockState state, VisCost cost) {
        // Raising the block counts as breaking it, so block protection applies.
        if (GameplayHooks.fireBlockBreak(level, player.gameMode.getGameModeForPlayer(), player, pos, state).isCanceled()) {
            return false;
        }
        // If the entity cannot be created, nothing is spawned, the block stays and nothing is paid.
        EntityAnimatedBlock golem = EntitiesIS.ANIMATED_BLOCK.get().create(level);
        if (golem == null) {
            return false;
        }
        // The real payment happens only after the entity exists and just before it spawns. Its
        // result is not checked here and relies on the simulation in handle().
        context.pay(cost, VisAction.EXECUTE);
        // The entity is centred on the block's x and z at the block's bottom y, and faces the
        // caster's yaw with zero pitch.
        golem.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, player.getYRot(), 0);
        // The block state is captured before the block is removed, so the entity receives the
        // original state.
        golem.loadGolem(state, lifetime(context), berserk(context), detonation(context), player);
        level.addFreshEntity(golem);
        level.removeBlock(pos, false);
        // A null player argument plays the sound at the block's centre for everyone in range,
        // including the caster.
        level.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
            ThaumcraftContent.sound("wand"), SoundSource.PLAYERS, 1.0F, 1.0F);
        return true;
    }

    /** Breakable, non-air blocks without a block entity that are solid or whitelisted. */
    private static boolean animatable(ServerLevel level, BlockPos pos, BlockState state) {
        if (state.isAir()) {
            return false;
        }
        if (state.hasBlockEntity()) {
            return false;
        }
        // A negative destroy speed marks an unbreakable block, and such blocks are never animated.
        if (state.getDestroySpeed(level, pos) < 0) {
            return false;
        }
        // Occluding blocks qualify directly, and the whitelist lets in the listed non-occluding
        // blocks.
        return state.canOcclude() || whitelisted(state);
    }

    private static boolean whitelisted(BlockState state) {
        Block block = state.getBlock();
        return block == Blocks.CAKE || block == Blocks.CACTUS || block == Blocks.GLASS
            || block == Blocks.PACKED_ICE || block == Blocks.ICE || block == Blocks.COBWEB
            || block == Blocks.TNT;
    }

    private static int lifetime(FocusActionContext context) {
        // Math.round rounds to the nearest whole number before the int cast. For example, 600.4
        // gives 600 and 600.5 gives 601.
        return (int) Math.round(context.parameter("duration"));
    }

    private static boolean berserk(FocusActionContext context) {
        // getOrDefault with 0 makes a missing upgrade count as off.
        return context.installedUpgrades().getOrDefault(BERSERK, 0) > 0;
    }

    private static boolean detonation(FocusActionContext context) {
        return context.installedUpgrades().getOrDefault(DETONATION, 0) > 0;
    }

    /** The same amount of centivis in every channel. */
    private static VisCost primalCost(int centivis) {
        // The map gets one entry for every VisChannel value, all set to the same amount.
        Map<VisChannel, Integer> amounts = new EnumMap<>(VisChannel.class);
        for (VisChannel channel : VisChannel.values()) {
            amounts.put(channel, centivis);
        }
        return VisCost.ofCentivis(amounts);
    }
}
