/*
 * Maps plane ids to fixed places in one pocket dimension and keeps each plane's stored effects on
 * the players inside it. anchor and exit are pure arithmetic on the id, so any caller can
 * recompute a plane's positions from its id alone. onPlayerTick works the other way: from a
 * player's X it finds the nearest slot, checks the store and the sphere's radius, then reapplies
 * the effects.
 */
package fr.gardalio.isorropia.common.world;

import fr.gardalio.isorropia.Isorropia;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The pocket-plane dimension and where each plane sits in it. Every plane is a sphere of radius
 * up to 127 around its anchor; the anchors are laid out along X, one plane per slot. Players
 * inside a plane keep its base effects.
 */
@EventBusSubscriber(modid = "isorropia")
public final class PocketPlane {

    /** Named by data/isorropia/dimension/pocket_plane.json. */
    public static final ResourceKey<Level> LEVEL = ResourceKey.create(Registries.DIMENSION, Isorropia.id("pocket_plane"));

    /** More than two maximal radii, so neighbouring spheres never touch. */
    private static final int SPACING = 512;
    /** Leaves 127 blocks above and below inside the -64..320 build height. */
    private static final int ANCHOR_Y = 128;
    /** The plane's effects are renewed this often, and last a second longer. */
    private static final int EFFECT_TICKS = 100;

    private PocketPlane() {}

    /** The plane dimension's level, or {@code null} when the server does not load it. */
    @Nullable
    public static ServerLevel level(MinecraftServer server) {
        return server.getLevel(LEVEL);
    }

    /** Centre of plane {@code planeId}'s sphere; the arcane stone plate lies at this height. */
    public static BlockPos anchor(int planeId) {
        // Example: plane 3 anchors at (1536, 128, 0), and plane 0 at X = 0.
        return new BlockPos(planeId * SPACING, ANCHOR_Y, 0);
    }

    /** The exit vortex stands on the middle of the plate, in the first of its two air layers. */
    public static BlockPos exit(int planeId) {
        return anchor(planeId).above();
    }

    /** The effects the builder stored for a plane stay on every player inside its sphere. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Each player is checked once every EFFECT_TICKS of their own tickCount, and only on the
        // server side in the pocket dimension.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.level().dimension() != LEVEL
                || player.tickCount % EFFECT_TICKS != 0) return;
        // Adding half a slot before dividing rounds to the nearest anchor: x = 1300 gives
        // floorDiv(1556, 512) = 3, whose anchor is at x = 1536. floorDiv keeps negative x on
        // negative ids instead of rounding toward zero.
        int planeId = Math.floorDiv(player.blockPosition().getX() + SPACING / 2, SPACING);
        PocketPlaneStore.Plane plane = PocketPlaneStore.get(player.server).plane(planeId);
        // A player in an unknown slot or outside the sphere gets nothing; closerThan compares the
        // distance strictly against the radius.
        if (plane == null || !player.blockPosition().closerThan(anchor(planeId), plane.radius())) return;
        for (ResourceLocation effect : plane.effects()) {
            // Ids missing from the registry are skipped; amplifier 0 is level I, and 120 ticks
            // outlast the 100-tick renewal, so the effect never lapses between checks.
            BuiltInRegistries.MOB_EFFECT.getHolder(effect)
                    .ifPresent(holder -> player.addEffect(new MobEffectInstance(holder, EFFECT_TICKS + 20, 0)));
        }
    }
}
