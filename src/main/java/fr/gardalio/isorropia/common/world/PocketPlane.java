package fr.gardalio.isorropia.common.world;

import fr.gardalio.isorropia.Isorropia;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * The pocket-plane dimension and where each plane sits in it. Every plane is a sphere of radius
 * up to 127 around its anchor; the anchors are laid out along X, one plane per slot.
 */
public final class PocketPlane {

    /** Named by data/isorropia/dimension/pocket_plane.json. */
    public static final ResourceKey<Level> LEVEL = ResourceKey.create(Registries.DIMENSION, Isorropia.id("pocket_plane"));

    /** More than two maximal radii, so neighbouring spheres never touch. */
    private static final int SPACING = 512;
    /** Leaves 127 blocks above and below inside the -64..320 build height. */
    private static final int ANCHOR_Y = 128;

    private PocketPlane() {}

    /** The plane dimension's level, or {@code null} when the server does not load it. */
    @Nullable
    public static ServerLevel level(MinecraftServer server) {
        return server.getLevel(LEVEL);
    }

    /** Centre of plane {@code planeId}'s sphere; the arcane stone plate lies at this height. */
    public static BlockPos anchor(int planeId) {
        return new BlockPos(planeId * SPACING, ANCHOR_Y, 0);
    }

    /** The exit vortex stands on the middle of the plate, in the first of its two air layers. */
    public static BlockPos exit(int planeId) {
        return anchor(planeId).above();
    }
}
