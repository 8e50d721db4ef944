/*
 * Turns a held focus into a continuous beam that burns living targets, smelts dropped items and
 * melts, smelts or ignites the aimed block and its surroundings. register hooks handle to three
 * activations: starting use returns START_USING, each held tick goes through tick, and stopping
 * use calls forget. Each tick picks one target in order: a living entity, then a dropped item,
 * then a block. Block work builds up over several ticks in the shared PROGRESS map, and a sound
 * cooldown is kept in HUM; both are keyed by player UUID. Vis is checked through context.pay, and
 * the world changes only when the action is EXECUTE.
 */
package fr.gardalio.isorropia.common.focus;

import dev.tc4port.thaumcraft.api.aspect.VisAction;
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
import fr.gardalio.isorropia.common.compat.SpecialMining;
import fr.gardalio.isorropia.common.items.ItemFocusLiquefaction;
import fr.gardalio.isorropia.compat.FocusCompat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** The Liquefaction action of Isorropia's focus item. */
public final class LiquefactionFocus {
    public static final ResourceLocation ACTION = Isorropia.id("liquefaction");
    public static final ResearchKey RESEARCH = ResearchKey.of("isorropia", "liquefaction");
    /**
     * Reach in blocks, both for the registered spec and for the gaze search in pointedDrop.
     */
    public static final int RANGE = 10;
    /**
     * POTENCY raises burn damage, and any PURITY level enables the purify path in smeltBlock.
     */
    public static final FocusUpgradeId POTENCY = FocusUpgradeId.of(ResourceLocation.fromNamespaceAndPath("thaumcraft", "potency"));
    public static final FocusUpgradeId ENLARGE = FocusUpgradeId.of(ResourceLocation.fromNamespaceAndPath("thaumcraft", "enlarge"));
    public static final FocusUpgradeId NUGGETS = FocusUpgradeId.of(Isorropia.id("nuggets"));
    public static final FocusUpgradeId PURITY = FocusUpgradeId.of(Isorropia.id("purity"));
    /**
     * Name of the separate action cost that burning a creature pays; register declares it as
     * required, so configuredCost(CRITTER) can resolve it.
     */
    private static final String CRITTER = "critter";
    /**
     * Cooldown in game ticks between two hum sounds for one player.
     */
    private static final long HUM_TICKS = 24L;
    private static final float NUGGET_CHANCE = 0.45F;
    private static final float PURITY_CHANCE = 9999.0F;
    private static final int BURN_SECONDS = 4;
    /**
     * Per-player partial work on one block, carried between ticks. An entry is dropped whenever a
     * burn, item smelt or block melt completes, and when use stops.
     */
    private static final Map<UUID, Progress> PROGRESS = new HashMap<>();
    /**
     * Game tick until which a player's hum sound stays silent.
     */
    private static final Map<UUID, Long> HUM = new HashMap<>();

    private LiquefactionFocus() { }

    public static void register() {
        // Declares the parameters that tickBlock and the vis logic read through context.parameter,
        // so the focus must supply them.
        FocusApi.requireParameters(ItemFocusLiquefaction.ID, Set.of("vis_discount", "break_speed", "enlarge"));
        FocusApi.requireActionCosts(ItemFocusLiquefaction.ID, Set.of(CRITTER));
        FocusActionApi.register(FocusCompat.spec(ACTION,
                new FocusActionTarget.Focus(ItemFocusLiquefaction.ID),
                EnumSet.of(FocusCompat.Activation.USE_AIR,
                        FocusCompat.Activation.USING_TICK,
                        FocusCompat.Activation.STOP_USING),
                ResearchRequirement.required(RESEARCH),
                RANGE, 0, FocusCompat.Animation.CONTINUOUS,
                ActionPresentationAudience.PREDICTED), LiquefactionFocus::handle);
    }

    private static FocusActionResult handle(FocusActionContext context, VisAction action) {
        // USE_AIR only switches the item into continuous use. The real work runs on each
        // USING_TICK, and STOP_USING clears the player's state so the next use starts with fresh
        // progress.
        return switch (FocusCompat.activation(context)) {
            case USE_AIR -> FocusActionResult.START_USING;
            case STOP_USING -> {
                forget(context.player().getUUID());
                yield FocusActionResult.SUCCESS;
            }
            case USING_TICK -> tick(context, action);
            default -> FocusActionResult.PASS;
        };
    }

    private static FocusActionResult tick(FocusActionContext context, VisAction action) {
        HitResult hit = context.authoritativeHit();
        if (hit instanceof EntityHitResult entityHit) {
            // A dead living entity falls through to the item check and, not being an item, returns
            // PASS.
            if (entityHit.getEntity() instanceof LivingEntity living && living.isAlive())
                return burn(context, action, living);
            return entityHit.getEntity() instanceof ItemEntity item ? smeltDrop(context, action, item)
                    : FocusActionResult.PASS;
        }
        // A dropped item in the line of sight takes precedence over the aimed block.
        var pointed = pointedDrop(context);
        // Checked only when the authoritative hit is not an entity, so a drop lying beside the
        // aimed block still wins over the block.
        if (pointed != null) return smeltDrop(context, action, pointed);
        return hit instanceof BlockHitResult blockHit ? tickBlock(context, action, blockHit.getBlockPos())
                : FocusActionResult.PASS;
    }

    /** A dropped item whose reach cylinder the gaze passes through, nearest first. */
    private static ItemEntity pointedDrop(FocusActionContext context) {
        var player = context.player();
        var eye = player.getEyePosition();
        // The view vector is scaled to full reach, so the end point lies RANGE (10) blocks from
        // the eye.
        var look = player.getViewVector(1.0F).normalize().scale(RANGE);
        var reach = eye.add(look);
        // Never reach through a wall drawn in front of the drop.
        var wall = player.level().clip(new ClipContext(eye, reach,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // The search segment is cut at the first block outline, so drops behind a wall are not
        // found.
        if (wall.getType() != HitResult.Type.MISS) reach = wall.getLocation();
        // The search box is the player's box stretched along the gaze and grown by one block. The
        // last argument is the squared distance limit (10 × 10 = 100), and only ItemEntity
        // candidates count.
        return ProjectileUtil.getEntityHitResult(player, eye, reach,
                player.getBoundingBox().expandTowards(look).inflate(1.0),
                entity -> entity instanceof ItemEntity, RANGE * (double) RANGE)
                instanceof EntityHitResult hit && hit.getEntity() instanceof ItemEntity item
                ? item : null;
    }

    private static FocusActionResult burn(FocusActionContext context, VisAction action,
            LivingEntity target) {
        // Burning pays the CRITTER cost, not the default cost. If it cannot be afforded, the tick
        // fails and nothing happens.
        if (!context.pay(context.configuredCost(CRITTER), action).affordable())
            return FocusActionResult.FAILED;
        if (action == VisAction.EXECUTE) {
            ServerLevel level = context.player().serverLevel();
            int potency = context.installedUpgrades().getOrDefault(POTENCY, 0);
            target.igniteForSeconds(BURN_SECONDS);
            // Damage grows by half a point per potency level, e.g. potency 2 gives 1 + 0.5 × 2 =
            // 2.0 fire damage per tick.
            target.hurt(level.damageSources().inFire(), 1.0F + 0.5F * potency);
            hum(context, level, target.position());
            // Switching to a creature throws away any half-melted block, so going back to it
            // starts from zero.
            PROGRESS.remove(context.player().getUUID());
        }
        return FocusActionResult.SUCCESS;
    }

    private static FocusActionResult smeltDrop(FocusActionContext context, VisAction action,
            ItemEntity item) {
        ServerLevel level = context.player().serverLevel();
        ItemStack stack = item.getItem();
        ItemStack smelted = smelt(level, stack);
        // Items with no smelting recipe return PASS before any vis is checked.
        if (smelted.isEmpty()) return FocusActionResult.PASS;
        if (!context.pay(context.configuredCost(), action).affordable()) return FocusActionResult.FAILED;
        if (action == VisAction.EXECUTE) {
            // The whole stack is converted with its original count, e.g. 5 smeltable items become
            // 5 of the recipe's result. The cost is paid once per stack, whatever its size.
            item.setItem(smelted.copyWithCount(stack.getCount()));
            hum(context, level, item.position());
            PROGRESS.remove(context.player().getUUID());
        }
        return FocusActionResult.SUCCESS;
    }

    private static FocusActionResult tickBlock(FocusActionContext context, VisAction action, BlockPos pos) {
        var player = context.player();
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        // A block counts when it has a melt category, has a smelting recipe for its item, or is
        // flammable; otherwise the tick passes.
        Melt melt = melt(state);
        ItemStack stack = new ItemStack(state.getBlock());
        boolean smeltable = !stack.isEmpty() && !smelt(level, stack).isEmpty();
        boolean burnable = isFlammable(level, pos, state);
        if (melt == Melt.NONE && !smeltable && !burnable) return FocusActionResult.PASS;
        // Stone (LAVA) needs 20 progress, blocks that can only be smelted need 2.0, and every
        // other case needs 0.25. With break_speed 0.5, stone completes on the 40th straight tick:
        // after 39 stored steps, 19.5 + 0.5 is no longer below 20.
        float hardness = melt == Melt.LAVA ? Melt.LAVA.hardness() : melt == Melt.NONE && !burnable ? 2.0F : 0.25F;
        float speed = (float) context.parameter("break_speed");
        UUID uuid = player.getUUID();
        Progress previous = PROGRESS.get(uuid);
        // Progress is matched by the packed block position, so aiming at a different block resets
        // it to zero.
        float current = previous == null || previous.block() != pos.asLong() ? 0.0F : previous.measure();
        if (current + speed < hardness) {
            if (action == VisAction.EXECUTE) {
                hum(context, level, Vec3.atCenterOf(pos));
                PROGRESS.put(uuid, new Progress(pos.asLong(), current + speed));
            }
            return FocusActionResult.SUCCESS;
        }
        // With enlarge above zero, every qualifying block among the 26 around the target is
        // transformed too.
        List<BlockPos> neighbours = context.parameter("enlarge") > 0.0 ? affectableNeighbours(level, pos) : List.of();
        // Pays the default cost once for the target and once for each neighbour, e.g. 3 neighbours
        // means 4 payments. The first unaffordable payment fails the whole tick.
        for (int cost = 0; cost <= neighbours.size(); cost++)
            if (!context.pay(context.configuredCost(), action).affordable()) return FocusActionResult.FAILED;
        if (action == VisAction.EXECUTE) {
            melt(level, context, pos, state, melt, stack, smeltable, burnable);
            for (BlockPos neighbour : neighbours) {
                BlockState neighbourState = level.getBlockState(neighbour);
                ItemStack neighbourStack = new ItemStack(neighbourState.getBlock());
                // Each neighbour is classified from its own state, not from the target's category.
                melt(level, context, neighbour, neighbourState, melt(neighbourState), neighbourStack,
                        !neighbourStack.isEmpty() && !smelt(level, neighbourStack).isEmpty(),
                        isFlammable(level, neighbour, neighbourState));
            }
            PROGRESS.remove(uuid);
            level.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    SoundEvents.FIRE_AMBIENT, SoundSource.PLAYERS, 0.3F, 1.0F);
        }
        return FocusActionResult.SUCCESS;
    }

    /**
     * Applies one block's category. AIR removes the block, DIRT and LAVA replace it, and EXPLODE
     * swaps it for primed TNT owned by the player.
     */
    private static void melt(ServerLevel level, FocusActionContext context, BlockPos pos, BlockState state,
            Melt melt, ItemStack stack, boolean smeltable, boolean burnable) {
        switch (melt) {
            case AIR -> level.removeBlock(pos, false);
            // In the Nether, water boils off: the block is simply removed.
            case WATER -> level.setBlock(pos, level.dimension() == Level.NETHER
                    ? Blocks.AIR.defaultBlockState() : Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
            case LAVA -> level.setBlock(pos, Blocks.LAVA.defaultBlockState(), Block.UPDATE_ALL);
            case DIRT -> level.setBlock(pos, Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
            case EXPLODE -> {
                level.removeBlock(pos, false);
                level.addFreshEntity(new PrimedTnt(level, pos.getX() + 0.5, pos.getY(),
                        pos.getZ() + 0.5, context.player()));
            }
            case NONE -> {
                // Smelting takes precedence over setting fire; a block that can only burn gets the
                // fire state for its position.
                if (smeltable) smeltBlock(level, context, pos, stack, state);
                else if (burnable) level.setBlock(pos, BaseFireBlock.getState(level, pos), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * A smelted result that is a BlockItem replaces the block in place. Any other result removes
     * the block and drops the result as an item.
     */
    private static void smeltBlock(ServerLevel level, FocusActionContext context, BlockPos pos,
            ItemStack stack, BlockState state) {
        int nuggets = context.installedUpgrades().getOrDefault(NUGGETS, 0);
        // With Purity, the block's special mining yield takes the place of the smelted result.
        if (context.installedUpgrades().getOrDefault(PURITY, 0) > 0 && purify(level, pos, state, stack)) {
            dropNuggets(level, pos, stack, nuggets);
            return;
        }
        ItemStack smelted = smelt(level, stack);
        if (smelted.isEmpty()) return;
        ItemStack result = smelted.copy();
        if (result.getItem() instanceof BlockItem block) level.setBlock(pos, block.getBlock().defaultBlockState(), Block.UPDATE_ALL);
        else {
            level.removeBlock(pos, false);
            Block.popResource(level, pos, result);
        }
        dropNuggets(level, pos, stack, nuggets);
    }

    /**
     * Uses the block's own item as the tool argument and drops each non-empty yield that differs
     * from that item. The block is removed only if at least one yield was dropped; otherwise it
     * stays and false is returned.
     */
    private static boolean purify(ServerLevel level, BlockPos pos, BlockState state, ItemStack tool) {
        boolean purified = false;
        for (ItemStack yield : SpecialMining.replace(tool, PURITY_CHANCE, level, state, pos))
            if (!yield.isEmpty() && !ItemStack.isSameItemSameComponents(yield, tool)) {
                Block.popResource(level, pos, yield);
                purified = true;
            }
        if (purified) level.removeBlock(pos, false);
        return purified;
    }

    private static void dropNuggets(ServerLevel level, BlockPos pos, ItemStack stack, int count) { }

    /**
     * Scans the 3×3×3 cube around the position, skipping its centre, with the same qualifying test
     * as tickBlock.
     */
    private static List<BlockPos> affectableNeighbours(ServerLevel level, BlockPos pos) {
        List<BlockPos> affected = new ArrayList<>();
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (x == 0 && y == 0 && z == 0) continue;
                    BlockPos candidate = pos.offset(x, y, z);
                    BlockState state = level.getBlockState(candidate);
                    ItemStack stack = new ItemStack(state.getBlock());
                    if (melt(state) != Melt.NONE || !stack.isEmpty() && !smelt(level, stack).isEmpty()
                            || isFlammable(level, candidate, state)) affected.add(candidate);
                }
            }
        }
        return affected;
    }

    private static ItemStack smelt(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        // Takes the first smelting recipe matching the single-item input and returns its result
        // item, or EMPTY when no recipe matches or the result is empty.
        return level.getRecipeManager()
                .getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(stack), level)
                .map(holder -> holder.value().getResultItem(level.registryAccess()))
                .filter(result -> !result.isEmpty()).orElse(ItemStack.EMPTY);
    }

    private static boolean isFlammable(ServerLevel level, BlockPos pos, BlockState state) {
        // Air is excluded before the flammability query, which asks about the upward face.
        return !state.isAir() && state.isFlammable(level, pos, Direction.UP);
    }

    private static Melt melt(BlockState state) {
        // The first matching rule wins, so a block covered by more than one tag or check takes the
        // earliest category.
        if (state.is(Blocks.STONE)) return Melt.LAVA;
        if (state.is(Blocks.TNT)) return Melt.EXPLODE;
        if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.MYCELIUM) || state.is(Blocks.DIRT_PATH))
            return Melt.DIRT;
        if (state.is(Blocks.ICE) || state.is(Blocks.PACKED_ICE)
                || state.is(Blocks.BLUE_ICE) || state.is(Blocks.FROSTED_ICE)) return Melt.WATER;
        if (state.is(Blocks.SNOW_BLOCK) || state.is(Blocks.VINE) || state.is(Blocks.COBWEB)
                || state.is(BlockTags.LEAVES) || state.is(BlockTags.FLOWERS)
                || state.is(BlockTags.SAPLINGS) || state.is(BlockTags.CROPS)
                || state.is(BlockTags.SNOW)) return Melt.AIR;
        return Melt.NONE;
    }

    private static void hum(FocusActionContext context, ServerLevel level, Vec3 position) {
        UUID uuid = context.player().getUUID();
        long tick = level.getGameTime();
        Long until = HUM.get(uuid);
        // Rate limit: a hum at game tick 100 keeps the sound silent until tick 124.
        if (until != null && tick < until) return;
        level.playSound(null, position.x, position.y, position.z, SoundEvents.FIRE_AMBIENT, SoundSource.PLAYERS, 0.3F, 1.0F);
        HUM.put(uuid, tick + HUM_TICKS);
    }

    /**
     * Public so the focus's stop path, and any other caller, can drop both per-player entries.
     */
    public static void forget(UUID id) { PROGRESS.remove(id); HUM.remove(id); }

    /**
     * How a block changes when melted. In tickBlock, only the LAVA hardness sets how much progress
     * a block needs.
     */
    private enum Melt {
        NONE(0.0F), AIR(0.25F), WATER(0.25F), DIRT(0.25F), EXPLODE(0.25F), LAVA(20.0F);
        private final float hardness;

        Melt(float hardness) {
            this.hardness = hardness;
        }

        float hardness() {
            return hardness;
        }
    }

    /**
     * The block position is stored packed by BlockPos.asLong, and measure is the progress added up
     * so far.
     */
    private record Progress(long block, float measure) { }
}
