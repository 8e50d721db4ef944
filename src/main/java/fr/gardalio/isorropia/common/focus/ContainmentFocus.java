/*
 * Lets a caster keep the focus trained on a mob, building a per-caster grip kept in the static
 * HOLDS map keyed by player UUID. USE_AIR starts using, and each USING_TICK call runs tick().
 * tick() stops when no empty jar is present, fails when the configured cost is unaffordable,
 * applies Slowness and calls hold(). hold() lets the stored grip ebb by the elapsed game ticks,
 * adds to it, plays the hum and arc effects, and either stores the new Hold or clears it and
 * captures the mob. forget() and a crossed threshold are the only places here that remove an
 * entry.
 */
package fr.gardalio.isorropia.common.focus;

import dev.tc4port.thaumcraft.api.ThaumcraftContent;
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
import fr.gardalio.isorropia.common.infusion.SoulJar;
import fr.gardalio.isorropia.common.items.ItemFocusContainment;
import fr.gardalio.isorropia.common.network.ClientFxPacket;
import fr.gardalio.isorropia.compat.FocusCompat;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Holding the focus on a mob builds a grip that ebbs over time. Once the grip
 * exceeds the mob's health scaled by HEALTH_FACTOR, the mob is captured into
 * an empty soul jar. The Slow upgrade slows the held mob.
 */
public final class ContainmentFocus {

    /**
     * Identifier under which the action is registered in register().
     */
    public static final ResourceLocation ACTION = Isorropia.id("containment");
    public static final ResearchKey RESEARCH = ResearchKey.of("isorropia", "containment");
    public static final int RANGE = 10;

    /** Mobs that cannot be contained. */
    public static final TagKey<EntityType<?>> IMMUNE =
        TagKey.create(Registries.ENTITY_TYPE, Isorropia.id("containment_immune"));

    /**
     * The installed level n of this upgrade gives Slowness with amplifier n minus one for
     * SLOW_TICKS. It is reapplied on every executed tick that hits a containable mob.
     */
    public static final FocusUpgradeId SLOW = FocusUpgradeId.of(Isorropia.id("slow"));
    private static final int SLOW_TICKS = 40;

    /** Grip lost per tick since the last hold. */
    private static final float EBB_PER_TICK = 1.0F;
    /** Grip needed per point of the mob's health. */
    private static final float HEALTH_FACTOR = 20.0F;
    /**
     * Minimum game-tick gap between hum sounds for one caster.
     */
    private static final long HUM_TICKS = 24L;
    /**
     * Arc effects are sent when the game time is a multiple of this value.
     */
    private static final long ARC_TICKS = 5L;

    /** Current hold per caster. */
    private static final Map<UUID, Hold> HOLDS = new HashMap<>();

    private ContainmentFocus() {
    }

    public static void register() {
        // Declares the parameters hold() reads: "first_hold" starts a grip and "hold_rate" adds to
        // one that is still live.
        FocusApi.requireParameters(ItemFocusContainment.ID, Set.of("first_hold", "hold_rate"));
        // Registered for both the initial air use and the per-tick using activation, with a
        // continuous animation.
        FocusActionApi.register(
            FocusCompat.spec(
                ACTION,
                new FocusActionTarget.Focus(ItemFocusContainment.ID),
                EnumSet.of(FocusCompat.Activation.USE_AIR, FocusCompat.Activation.USING_TICK),
                ResearchRequirement.required(RESEARCH),
                RANGE,
                0,
                FocusCompat.Animation.CONTINUOUS,
                ActionPresentationAudience.PREDICTED
            ),
            ContainmentFocus::handle
        );
    }

    private static FocusActionResult handle(FocusActionContext context, VisAction action) {
        return switch (FocusCompat.activation(context)) {
            // The initial use only starts the using state; grip is built solely by USING_TICK
            // calls.
            case USE_AIR -> FocusActionResult.START_USING;
            case USING_TICK -> tick(context, action);
            default -> FocusActionResult.PASS;
        };
    }

    private static FocusActionResult tick(FocusActionContext context, VisAction action) {
        ServerPlayer player = context.player();
        // Without an empty jar the use stops. The message is shown only on EXECUTE, so simulated
        // calls stay silent.
        if (!SoulJar.hasEmptyJar(player)) {
            if (action == VisAction.EXECUTE) {
                player.displayClientMessage(Component.translatable("isorropia.containment.jar"), true);
            }
            return FocusActionResult.STOP_USING;
        }
        // The action is passed straight through, so SIMULATE only checks the cost while EXECUTE
        // pays it on every executed tick, whether or not a mob is hit.
        if (!context.pay(context.configuredCost(), action).affordable()) {
            return FocusActionResult.FAILED;
        }
        // Grip changes only on EXECUTE, and only when the hit is a living mob that is not tagged
        // immune.
        if (action == VisAction.EXECUTE && context.authoritativeHit() instanceof EntityHitResult hit
            && hit.getEntity() instanceof Mob mob && canContain(mob)) {
            int slow = context.installedUpgrades().getOrDefault(SLOW, 0);
            if (slow > 0) {
                // For example, level 1 gives amplifier 0, which is Slowness I, lasting 40 ticks.
                mob.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, SLOW_TICKS, slow - 1));
            }
            hold(context, player, mob);
        }
        return FocusActionResult.SUCCESS;
    }

    /** Whether this mob can be held at all. */
    public static boolean canContain(Mob mob) {
        return mob.isAlive() && !mob.getType().is(IMMUNE);
    }

    private static void hold(FocusActionContext context, ServerPlayer player, Mob mob) {
        ServerLevel level = player.serverLevel();
        long tick = level.getGameTime();
        Hold held = HOLDS.get(player.getUUID());
        // Grip carries over only when the stored hold targets this same mob, minus 1 per elapsed
        // tick. For example, a measure of 100 stored at tick 1000 leaves 90 at tick 1010, while a
        // different target starts from 0.
        float hold = held != null && held.target().equals(mob.getUUID())
            ? held.measure() - (tick - held.tick()) * EBB_PER_TICK
            : 0.0F;
        // A grip that has ebbed to zero or below, or a new target, restarts at first_hold instead
        // of adding hold_rate.
        hold = hold > 0.0F
            ? hold + (float) context.parameter("hold_rate")
            : (float) context.parameter("first_hold");

        Vec3 center = mob.getBoundingBox().getCenter();
        // A caster with no stored hold hums at once. Otherwise the stored schedule is kept, even
        // when the target has changed.
        long nextHum = held == null ? tick : held.nextHum();
        if (tick >= nextHum) {
            level.playSound(null, center.x, center.y, center.z,
                ThaumcraftContent.sound("jacobs"), SoundSource.PLAYERS, 0.3F, 1.0F);
            nextHum = tick + HUM_TICKS;
        }
        // The check uses absolute game time, so arcs appear on every fifth world tick no matter
        // when the hold began.
        if (tick % ARC_TICKS == 0) {
            AABB box = mob.getBoundingBox();
            ClientFxPacket.arc(level, pointIn(box, level.random), pointIn(box, level.random));
        }

        // The grip must strictly exceed health times 20. For example, a mob with 10 health needs a
        // grip above 200.
        if (hold > mob.getHealth() * HEALTH_FACTOR) {
            // The entry is removed before the capture attempt, so the grip resets whether or not
            // capture succeeds.
            HOLDS.remove(player.getUUID());
            if (SoulJar.capture(player, mob)) {
                level.playSound(null, center.x, center.y, center.z,
                    ThaumcraftContent.sound("craftfail"), SoundSource.PLAYERS, 1.0F, 1.0F);
            }
        } else {
            // The current tick is stored so that the next call can compute how much the grip has
            // ebbed.
            HOLDS.put(player.getUUID(), new Hold(mob.getUUID(), hold, tick, nextHum));
        }
    }

    private static Vec3 pointIn(AABB box, RandomSource random) {
        // Each axis takes a uniform random offset across the box's size, giving a point anywhere
        // inside the box.
        return new Vec3(
            box.minX + random.nextDouble() * box.getXsize(),
            box.minY + random.nextDouble() * box.getYsize(),
            box.minZ + random.nextDouble() * box.getZsize()
        );
    }

    /** Drops a caster's grip. */
    public static void forget(UUID player) {
        // Removing an absent UUID leaves the map unchanged.
        HOLDS.remove(player);
    }

    /**
     * Holds the targeted mob's UUID, the grip at the last hold, the game tick of that hold, and
     * the earliest tick for the next hum.
     */
    private record Hold(UUID target, float measure, long tick, long nextHum) {
    }
}
