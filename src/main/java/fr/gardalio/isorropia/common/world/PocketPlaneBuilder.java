package fr.gardalio.isorropia.common.world;

import dev.tc4port.thaumcraft.api.aspect.AspectApi;
import dev.tc4port.thaumcraft.api.aspect.AspectDefinition;
import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.registry.TCBlocks;

import fr.gardalio.isorropia.common.blocks.BlocksIS;
import fr.gardalio.isorropia.common.tiles.TileVortex;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Builds one pocket plane: terrain, the concentric shells up to the void wall,
 * the arcane stone plate at the anchor and the exit vortex.
 */
public final class PocketPlaneBuilder {

    private static final int MIN_RADIUS = 32;
    private static final int MAX_RADIUS = 127;

    private PocketPlaneBuilder() {}

    /**
     * Builds the terrain and registers the plane in the store.
     *
     * @param aspects          the controlling aspects
     * @param returnDimension  the dimension the exit vortex is marked with
     * @param returnVortex     stored as the plane's return vortex position
     * @return the new plane id
     */
    public static int create(ServerLevel level, PocketPlaneStore store, String name,
                             Map<AspectId, Integer> aspects,
                             ResourceKey<Level> returnDimension, BlockPos returnVortex) {
        // Only reads the counter. reserve() at the end takes this same id, so no other plane may
        // be reserved on this store while the build runs.
        int planeId = store.nextId();
        BlockPos anchor = PocketPlane.anchor(planeId);
        // Between 32 and 127 blocks. The void wall sits at this distance from the anchor.
        int radius = radiusFor(aspects);
        ResourceKey<net.minecraft.world.level.biome.Biome> biome = PocketPlaneBiomes.choose(aspects);

        // Terrain layers, then caves and pockets.
        PocketPlaneTerrain.drawLayers(level, radius, anchor, aspects, PocketPlaneBiomes.isCold(aspects));
        PocketPlaneTerrain.drawCavesAndPockets(level, radius, anchor, aspects);

        // Registry ids of the base effects of the aspects.
        List<ResourceLocation> effectIds = PocketPlaneEffects.forAspects(aspects).stream()
                .map(holder -> BuiltInRegistries.MOB_EFFECT.getKey(holder.value()))
                .filter(Objects::nonNull)
                .toList();

        // Outside in: one extra shell just inside the void wall per present aspect.
        int shells = 0;
        // shells counts those placed so far, so each shell added here lies one block further in
        // than the last. With every check true, the innermost shell is at radius - 5.
        if (has(aspects, "alienis")) {
            shells++;
            shell(level, anchor, radius - shells, BlocksIS.VOID.get().defaultBlockState());
        }
        if (has(aspects, "tenebrae")) {
            shells++;
            shell(level, anchor, radius - shells, Blocks.DIRT.defaultBlockState());
        }
        if (has(aspects, "terra")) {
            shells++;
            shell(level, anchor, radius - shells, Blocks.STONE.defaultBlockState());
        }
        if (has(aspects, "vitreus")) {
            shells++;
            shell(level, anchor, radius - shells, Blocks.GLASS.defaultBlockState());
        }
        if (has(aspects, "gelum")) {
            shells++;
            shell(level, anchor, radius - shells, Blocks.PACKED_ICE.defaultBlockState());
        }
        // The void wall itself is at the full radius, one block outside the first inner shell.
        shell(level, anchor, radius, BlocksIS.VOID.get().defaultBlockState());

        // Biome chosen from the aspects.
        PocketPlaneBiomes.apply(level, anchor, radius, biome);

        // 5x5 anchor plate in the centre with two layers of air above it.
        BlockState plate = tc("arcane_stone");
        // This runs after the terrain and shells, so the plate and the two air layers above it
        // replace whatever was drawn there. It spans dx and dz from -2 to 2.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                setFast(level, anchor.getX() + dx, anchor.getY(), anchor.getZ() + dz, plate);
                setFast(level, anchor.getX() + dx, anchor.getY() + 1, anchor.getZ() + dz, Blocks.AIR.defaultBlockState());
                setFast(level, anchor.getX() + dx, anchor.getY() + 2, anchor.getZ() + dz, Blocks.AIR.defaultBlockState());
            }
        }

        // Exit vortex, marked as cheat-built and tied to this plane and the return dimension.
        BlockPos exitPos = PocketPlane.exit(planeId);
        // The block goes in first so that its block entity exists. If that entity is not a
        // TileVortex, the plane is still registered but the vortex stays unconfigured.
        setFast(level, exitPos.getX(), exitPos.getY(), exitPos.getZ(), BlocksIS.VORTEX.get().defaultBlockState());
        if (level.getBlockEntity(exitPos) instanceof TileVortex vortex) {
            vortex.setCheat(true);
            vortex.setAspects(aspects);
            vortex.setPlaneId(planeId);
            vortex.markCreated(returnDimension);
        }

        // Returns the same id as planeId under the rule above. The radius stored is the clamped
        // one computed here.
        store.reserve(name, aspects, effectIds, returnDimension, returnVortex, radius);
        return planeId;
    }

    /**
     * Radius for the plane: three quarters of the total aspect amount, clamped
     * to {@code MIN_RADIUS..MAX_RADIUS}.
     */
    public static int radiusFor(Map<AspectId, Integer> aspects) {
        // Negative amounts count as zero. Example: a total of 100 gives 75; 20 gives 15, raised to
        // 32; 180 gives 135, capped at 127; an empty map gives 32.
        int total = 0;
        for (int v : aspects.values()) total += Math.max(0, v);
        int r = total * 3 / 4;
        return r < 128 ? Math.max(MIN_RADIUS, r) : MAX_RADIUS;
    }

    /** Amount-weighted mix of the aspect colours. */
    public static int colourOf(Map<AspectId, Integer> aspects) {
        // Each channel is a weighted mean with integer division. Example: 0xFF0000 at amount 1
        // plus 0x0000FF at amount 3 gives 0x3F00BF. Aspects with no definition still count in the
        // total, which pulls the mix toward black.
        int r = 0, g = 0, b = 0, total = 0;
        for (int v : aspects.values()) total += Math.max(0, v);
        // With no positive amount the result is 0, and the division below is never reached.
        if (total <= 0) return 0;
        for (Map.Entry<AspectId, Integer> e : aspects.entrySet()) {
            AspectDefinition def = AspectApi.get(e.getKey());
            if (def == null) continue;
            int c = def.color();
            r += ((c >> 16) & 0xFF) * Math.max(0, e.getValue());
            g += ((c >> 8) & 0xFF) * Math.max(0, e.getValue());
            b += (c & 0xFF) * Math.max(0, e.getValue());
        }
        return ((r / total) << 16) | ((g / total) << 8) | (b / total);
    }

    /**
     * Only a positive amount counts. The namespace of the aspect id is ignored; only its path is
     * compared.
     */
    private static boolean has(Map<AspectId, Integer> aspects, String path) {
        for (Map.Entry<AspectId, Integer> e : aspects.entrySet()) {
            if (e.getValue() > 0 && e.getKey().value().getPath().equals(path)) return true;
        }
        return false;
    }

    private static BlockState tc(String id) {
        return TCBlocks.byId(id).get().defaultBlockState();
    }

    /**
     * Hollow sphere of radius {@code r} around {@code c}, traced with nested
     * midpoint circles and their mirrors.
     */
    private static void shell(ServerLevel level, BlockPos c, int r, BlockState state) {
        // A negative radius draws nothing.
        if (r < 0) return;
        // Midpoint walk over one eighth of a circle. Each step yields a height y and the ring
        // radius x at that height, which circle() then draws.
        int x = r, y = 0, err = 1 - r;
        while (x >= y) {
            circle(level, c, y, x, err, state);
            y++;
            if (err < 0) err += 2 * y + 1;
            else { x--; err += 2 * (y - x + 1); }
        }
    }

    /**
     * Draws a ring of radius x at heights cy - y and cy + y using its eight-way symmetry. It also
     * draws the same ring in the two vertical orientations, offset by ±y along X and along Z. At y
     * = 0 both signs hit the same blocks, so they are set twice.
     */
    private static void circle(ServerLevel level, BlockPos c, int y, int x, int err, BlockState state) {
        int cx = c.getX(), cy = c.getY(), cz = c.getZ();
        int x2 = x, y2 = 0, err2 = err;
        while (x2 >= y2) {
            for (int dy : new int[] {-1, 1}) {
                int py = cy + dy * y;
                setFast(level, cx + x2, py, cz + y2, state); setFast(level, cx + y2, py, cz + x2, state);
                setFast(level, cx - x2, py, cz + y2, state); setFast(level, cx - y2, py, cz + x2, state);
                setFast(level, cx - x2, py, cz - y2, state); setFast(level, cx - y2, py, cz - x2, state);
                setFast(level, cx + x2, py, cz - y2, state); setFast(level, cx + y2, py, cz - x2, state);
                int px = cx + dy * y;
                setFast(level, px, cy + x2, cz + y2, state); setFast(level, cx + y2, cy + x2, cz + dy * y, state);
                setFast(level, px, cy + x2, cz - y2, state); setFast(level, cx - y2, cy + x2, cz + dy * y, state);
                setFast(level, px, cy - x2, cz + y2, state); setFast(level, cx + y2, cy - x2, cz + dy * y, state);
                setFast(level, px, cy - x2, cz - y2, state); setFast(level, cx - y2, cy - x2, cz + dy * y, state);
            }
            y2++;
            if (err2 < 0) err2 += 2 * y2 + 1;
            else { x2--; err2 += 2 * (y2 - x2 + 1); }
        }
    }

    /**
     * Every block write of the builder goes through PocketPlaneTerrain.setFast.
     */
    private static void setFast(ServerLevel level, int x, int y, int z, BlockState state) {
        PocketPlaneTerrain.setFast(level, x, y, z, state);
    }
}
