package fr.gardalio.isorropia.common.focus;

import dev.tc4port.thaumcraft.api.aspect.AspectAmounts;
import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.aspect.AspectQueryApi;
import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.damage.ThaumcraftDamageTypes;
import dev.tc4port.thaumcraft.api.event.GameplayHooks;
import dev.tc4port.thaumcraft.api.focus.FocusApi;
import dev.tc4port.thaumcraft.api.focus.FocusUpgradeId;
import dev.tc4port.thaumcraft.api.focus.action.FocusActionApi;
import dev.tc4port.thaumcraft.api.focus.action.FocusActionContext;
import dev.tc4port.thaumcraft.api.focus.action.FocusActionResult;
import dev.tc4port.thaumcraft.api.focus.action.FocusActionTarget;
import dev.tc4port.thaumcraft.api.item.ThaumcraftItemApi;
import dev.tc4port.thaumcraft.api.presentation.ActionPresentationAudience;
import dev.tc4port.thaumcraft.api.research.ResearchKey;
import dev.tc4port.thaumcraft.api.research.ResearchRequirement;
import dev.tc4port.thaumcraft.registry.CrystalEssences;
import dev.tc4port.thaumcraft.registry.TCSounds;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.items.ItemFocusDisintegration;
import fr.gardalio.isorropia.compat.FocusCompat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * <p>The continuous disintegration focus.</p>
 *
 * <ul>
 * <li><b>Block:</b> held on a block with aspects, it builds up break progress each tick; once
 * the progress reaches the block's hardness the block-break event is fired and, unless
 * cancelled, the block is removed and its aspects drop as crystal essences.</li>
 * <li><b>Entity:</b> aimed at a living entity, it deals dissolve damage each tick.
 * {@code potency} adds damage, {@code enervation} adds more damage plus a short slowing.</li>
 * <li><b>Items:</b> aimed at a disintegrable item entity, the stack turns into crystal
 * essences of its aspects.</li>
 * </ul>
 *
 * <p>Hurting an entity costs {@code critter}; items and blocks pay the configured cost, once
 * per broken block including enlarged neighbours.</p>
 */
public final class DisintegrationFocus {

    public static final ResourceLocation ACTION = Isorropia.id("disintegration");
    public static final ResearchKey RESEARCH = ResearchKey.of("isorropia", "disintegration");

    public static final int RANGE = 10;

    public static final FocusUpgradeId POTENCY = FocusUpgradeId.of(
            ResourceLocation.fromNamespaceAndPath("thaumcraft", "potency"));
    public static final FocusUpgradeId ENLARGE = FocusUpgradeId.of(
            ResourceLocation.fromNamespaceAndPath("thaumcraft", "enlarge"));
    public static final FocusUpgradeId ENERVATION = FocusUpgradeId.of(Isorropia.id("enervation"));

    private static final String CRITTER = "critter";

    /** The swing-sound period: one zap every five ticks. */
    private static final long HUM_TICKS = 5;

    /** Enervation's punishment: two seconds of slowing per dissolve. */
    private static final int SLOW_TICKS = 40;

    /**
     * One entry per player, keyed by UUID: the single block that player is wearing down and how
     * far along it is. Switching to a new block resets it; hurting an entity, dissolving an item,
     * finishing a break or releasing the button drops it.
     */
    private static final Map<UUID, Progress> PROGRESS = new HashMap<>();

    /** Per-player next-allowed hum tick, so the sound is not played every tick. */
    private static final Map<UUID, Long> HUM = new HashMap<>();

    private DisintegrationFocus() {
    }

    public static void register() {
        FocusApi.requireParameters(ItemFocusDisintegration.ID,
                Set.of("vis_discount", "break_speed", "enlarge"));
        FocusApi.requireActionCosts(ItemFocusDisintegration.ID, Set.of(CRITTER));
        FocusActionApi.register(
                FocusCompat.spec(
                        ACTION,
                        new FocusActionTarget.Focus(ItemFocusDisintegration.ID),
                        EnumSet.of(
                                FocusCompat.Activation.USE_AIR,
                                FocusCompat.Activation.USING_TICK,
                                FocusCompat.Activation.STOP_USING),
                        ResearchRequirement.required(RESEARCH),
                        RANGE,
                        0,
                        FocusCompat.Animation.CONTINUOUS,
                        ActionPresentationAudience.PREDICTED),
                DisintegrationFocus::handle);
    }

    /**
     * USE_AIR only starts continuous use, so all the work happens on USING_TICK. Progress is
     * cleared on STOP_USING only when executing, never while simulating.
     */
    private static FocusActionResult handle(FocusActionContext ctx, VisAction action) {
        return switch (FocusCompat.activation(ctx)) {
            case USE_AIR -> FocusActionResult.START_USING;
            case USING_TICK -> tick(ctx, action);
            case STOP_USING -> {
                if (action == VisAction.EXECUTE) stop(ctx);
                yield FocusActionResult.SUCCESS;
            }
            default -> FocusActionResult.PASS;
        };
    }

    private static FocusActionResult tick(FocusActionContext ctx, VisAction action) {
        // Entity hits first, then an item pointed at along the view ray, then blocks.
        HitResult hit = ctx.authoritativeHit();
        if (hit instanceof EntityHitResult entityHit) {
            if (entityHit.getEntity() instanceof LivingEntity living && living.isAlive()) {
                return dissolve(ctx, action, living);
            }
            if (entityHit.getEntity() instanceof ItemEntity itemEntity) {
                return disintegrateItem(ctx, action, itemEntity);
            }
            return FocusActionResult.PASS;
        }
        ItemEntity essence = pointedEssence(ctx);
        if (essence != null) {
            return disintegrateItem(ctx, action, essence);
        }
        if (hit instanceof BlockHitResult blockHit) {
            return tickBlock(ctx, action, blockHit.getBlockPos());
        }
        return FocusActionResult.PASS;
    }

    /**
     * The disintegrable item entity the crosshair rests on within range, if any, stopping at
     * the first block in the way.
     */
    private static ItemEntity pointedEssence(FocusActionContext ctx) {
        ServerPlayer player = ctx.player();
        Vec3 start = player.getEyePosition();
        // The ray always runs RANGE blocks from the eyes, whatever the view vector's length.
        Vec3 look = player.getViewVector(1.0f).normalize().scale(RANGE);
        Vec3 end = start.add(look);
        HitResult wall = player.level().clip(new ClipContext(
                start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // Any block hit shortens the ray, so items behind a wall are never picked.
        if (wall.getType() != HitResult.Type.MISS) {
            end = wall.getLocation();
        }
        // The last argument is a squared distance: 100.0 is RANGE squared, 10 × 10.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(player, start, end,
                player.getBoundingBox().expandTowards(look).inflate(1.0),
                entity -> entity instanceof ItemEntity item && disintegrable(item.getItem()), 100.0);
        return hit != null && hit.getEntity() instanceof ItemEntity item ? item : null;
    }

    /**
     * A non-empty stack with aspects, except crystal essences themselves, which would only
     * turn back into essences.
     */
    private static boolean disintegrable(ItemStack stack) {
        return !stack.isEmpty()
                && stack.getItem() != CrystalEssences.item()
                && !AspectQueryApi.item(stack).amounts().isEmpty();
    }

    private static FocusActionResult dissolve(FocusActionContext ctx, VisAction action, LivingEntity target) {
        // The critter cost is paid on every tick that hits an entity, not once per target.
        if (!ctx.pay(ctx.configuredCost(CRITTER), action).affordable()) return FocusActionResult.FAILED;
        if (action == VisAction.EXECUTE) {
            ServerLevel level = ctx.player().serverLevel();
            int potency = ctx.installedUpgrades().getOrDefault(POTENCY, 0);
            int enervation = ctx.installedUpgrades().getOrDefault(ENERVATION, 0);
            if (enervation > 0) {
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, SLOW_TICKS, 0));
            }
            target.hurt(ThaumcraftDamageTypes.dissolve(level),
                    0.5F + 0.25F * potency + 0.5F * enervation);
            hum(ctx, level, target.position());
            // Turning onto an entity drops any block progress and its cracks, so returning to the
            // block starts again from zero.
            forgetProgress(ctx.player());
        }
        return FocusActionResult.SUCCESS;
    }

    /** Dissolves one disintegrable item entity into its own worth of crystal essence. */
    private static FocusActionResult disintegrateItem(FocusActionContext ctx, VisAction action, ItemEntity entity) {
        ItemStack item = entity.getItem();
        if (!disintegrable(item)) return FocusActionResult.PASS;
        // Example: an item worth 3 of one aspect, in a stack of 4, drops 12 essences of that
        // aspect.
        AspectAmounts worth = AspectQueryApi.item(item);
        // The cost is one configured cost per stack, whatever the stack's count.
        if (!ctx.pay(ctx.configuredCost(), action).affordable()) return FocusActionResult.FAILED;
        if (action == VisAction.EXECUTE) {
            ServerLevel level = ctx.player().serverLevel();
            int count = item.getCount();
            Vec3 at = entity.position();
            for (Map.Entry<AspectId, Integer> entry : worth.amounts().entrySet()) {
                spawnEssence(level, at.x, at.y, at.z, entry.getKey(), entry.getValue() * count);
            }
            // The item entity is discarded only after its essences are spawned.
            entity.discard();
            hum(ctx, level, at);
            forgetProgress(ctx.player());
        }
        return FocusActionResult.SUCCESS;
    }

    private static FocusActionResult tickBlock(FocusActionContext ctx, VisAction action, BlockPos pos) {
        ServerPlayer player = ctx.player();
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        // Blocks without an item form or without aspects are left alone.
        ItemStack itemForm = new ItemStack(state.getBlock());
        // A block with no item form, such as air, gives an empty stack and is skipped here.
        AspectAmounts worth = itemForm.isEmpty()
                ? AspectAmounts.EMPTY
                : AspectQueryApi.placedBlock(itemForm, state);
        if (worth.amounts().isEmpty()) return FocusActionResult.PASS;
        float hardness = state.getDestroySpeed(level, pos);
        // Negative destroy speed is the game's mark for unbreakable blocks.
        if (hardness < 0.0f) return FocusActionResult.PASS; // unbreakable
        float speed = (float) ctx.parameter("break_speed");
        UUID uuid = player.getUUID();
        int key = overlayId(player);
        Progress progress = PROGRESS.get(uuid);
        // The first tick on a new block only records it at zero, so breaking takes one tick more
        // than hardness / speed.
        if (progress == null || progress.block() != pos.asLong()) {
            // A new target: the old cracks come off and progress starts from zero.
            if (progress != null) {
                level.destroyBlockProgress(key, BlockPos.of(progress.block()), -1);
            }
            if (action == VisAction.EXECUTE) PROGRESS.put(uuid, new Progress(pos.asLong(), 0.0f));
            return FocusActionResult.SUCCESS;
        }
        float damage = progress.measure();
        if (damage > 0.0f && action == VisAction.EXECUTE) {
            // Zero-hardness blocks show the top crack stage instead of dividing by zero.
            int stage = hardness <= 0.0f ? 9 : Math.min(9, (int) (damage / hardness * 9.0f));
            level.destroyBlockProgress(key, pos, stage);
        }
        // With speed 0.5 and hardness 1.5, progress runs 0, 0.5, 1.0, and the fourth tick reaches
        // 1.5 and breaks the block. A zero-hardness block breaks on its second tick.
        if (damage + speed < hardness) {
            if (action == VisAction.EXECUTE) {
                hum(ctx, level, Vec3.atCenterOf(pos));
                PROGRESS.put(uuid, new Progress(pos.asLong(), damage + speed));
            }
            return FocusActionResult.SUCCESS;
        }

        // With enlarge, the disintegrable blocks around the target break along with it.
        List<BlockPos> neighbours = ctx.parameter("enlarge") > 0
                ? disintegrableNeighbours(level, pos)
                : List.of();
        // One cost per broken block, the target included.
        for (int i = 0; i <= neighbours.size(); i++) {
            // Payment stops at the first unaffordable block. With all 26 neighbours disintegrable,
            // this pays 27 times.
            if (!ctx.pay(ctx.configuredCost(), action).affordable()) return FocusActionResult.FAILED;
        }
        if (action == VisAction.EXECUTE) {
            // The target breaks first. Each neighbour is read again at this point rather than
            // reusing the state from the scan.
            disintegrate(level, ctx, pos, state, worth);
            for (BlockPos neighbour : neighbours) {
                BlockState neighbourState = level.getBlockState(neighbour);
                ItemStack neighbourForm = new ItemStack(neighbourState.getBlock());
                // Re-read the worth at break time from what is actually there now.
                disintegrate(level, ctx, neighbour, neighbourState,
                        neighbourForm.isEmpty() ? AspectAmounts.EMPTY : AspectQueryApi.placedBlock(neighbourForm, neighbourState));
            }
            // The crack overlay and progress are cleared only after a break that executes.
            level.destroyBlockProgress(key, pos, -1);
            PROGRESS.remove(uuid);
            hum(ctx, level, Vec3.atCenterOf(pos));
        }
        return FocusActionResult.SUCCESS;
    }

    /**
     * One block's dissolution: the cancellable break event first (a cancelled break keeps the
     * block and yields nothing), then the essences, then the block's removal.
     */
    private static void disintegrate(ServerLevel level, FocusActionContext ctx,
            BlockPos pos, BlockState state, AspectAmounts worth) {
        // A neighbour that has turned to air or lost its aspects since the scan yields nothing.
        if (state.isAir() || worth.amounts().isEmpty()) return;
        ServerPlayer player = ctx.player();
        // The break event comes before any essence spawns, so a cancelled break drops nothing and
        // keeps the block.
        if (GameplayHooks.fireBlockBreak(level, player.gameMode.getGameModeForPlayer(), player, pos, state).isCanceled()) {
            return;
        }
        for (Map.Entry<AspectId, Integer> entry : worth.amounts().entrySet()) {
            spawnEssence(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    entry.getKey(), entry.getValue());
        }
        // Essences are spawned before the block is removed. The false flag means the block is not
        // being moved.
        level.removeBlock(pos, false);
        // The block state id tells clients which block's break particles and sound to show.
        level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(state)); // blockcrack
    }

    /** The placed-in-world disintegrable blocks around a breaking one. */
    private static List<BlockPos> disintegrableNeighbours(ServerLevel level, BlockPos center) {
        List<BlockPos> found = new ArrayList<>();
        // This covers the full 3×3×3 cube, diagonals included, minus the centre: at most 26
        // positions.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    BlockPos pos = center.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(pos);
                    ItemStack itemForm = new ItemStack(state.getBlock());
                    if (!itemForm.isEmpty()
                            && !AspectQueryApi.placedBlock(itemForm, state).amounts().isEmpty()) {
                        found.add(pos);
                    }
                }
            }
        }
        return found;
    }

    private static void spawnEssence(ServerLevel level, double x, double y, double z, AspectId aspect, int amount) {
        // Zero or negative amounts spawn nothing. Larger amounts drop as several full stacks.
        ItemStack essence = ThaumcraftItemApi.createCrystalEssence(aspect);
        for (; amount > 0; amount -= essence.getMaxStackSize()) {
            ItemEntity entity = new ItemEntity(level, x, y, z, essence.copyWithCount(Math.min(amount, essence.getMaxStackSize())));
            // Marked invulnerable so that ordinary damage does not destroy the dropped essences.
            entity.setInvulnerable(true);
            level.addFreshEntity(entity);
        }
    }

    /** Plays the zap at most once every {@link #HUM_TICKS} ticks per player. */
    private static void hum(FocusActionContext ctx, ServerLevel level, Vec3 at) {
        UUID uuid = ctx.player().getUUID();
        long now = level.getGameTime();
        Long next = HUM.get(uuid);
        // If the zap plays at tick 100, the next one can play no earlier than tick 105.
        if (next == null || now >= next) {
            level.playSound(null, at.x, at.y, at.z, TCSounds.ZAP.get(), SoundSource.PLAYERS, 0.3f, 1.0f);
            HUM.put(uuid, now + HUM_TICKS);
        }
    }

    /** The button came up: drop the progress and clear the crack overlay. */
    private static void stop(FocusActionContext ctx) {
        ServerPlayer player = ctx.player();
        forgetProgress(player);
        // The hum timer is forgotten as well, so the next use zaps at once.
        HUM.remove(player.getUUID());
    }

    /** Drops the player's block progress and clears its crack overlay. */
    private static void forgetProgress(ServerPlayer player) {
        Progress progress = PROGRESS.remove(player.getUUID());
        if (progress != null) {
            player.serverLevel().destroyBlockProgress(overlayId(player), BlockPos.of(progress.block()), -1);
        }
    }

    private static int overlayId(ServerPlayer player) {
        // The bitwise complement, -id - 1, never equals the player's own entity id. This keeps the
        // focus's cracks apart from the player's normal mining cracks, which the game keys by that
        // id.
        return ~player.getId();
    }

    /**
     * The block is stored as its packed BlockPos.asLong() value. The measure is the progress built
     * up so far, compared against hardness.
     */
    private record Progress(long block, float measure) {
    }
}
