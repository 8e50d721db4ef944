/*
 * Fills a sphere of the given radius around a centre block with terrain chosen by an essentia map
 * of aspect amounts. drawLayers stacks slabs from the top down, each clipped to the sphere and
 * sized by its aspect's share of the total, and decorates the top block of each column with
 * plants, ice, snow and mobs. drawCavesAndPockets then carves noise-shaped caves and scatters
 * small ore pockets; pockets only replace existing non-air, non-water blocks, so they show up only
 * once layers exist. All writes go through setFast straight into chunks. The static creatures
 * counter is reset at the start of each drawLayers pass.
 */
package fr.gardalio.isorropia.common.world;

import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.registry.TCBlocks;

import fr.gardalio.isorropia.common.blocks.BlocksIS;
import fr.gardalio.isorropia.common.platform.Mobs;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Terrain generation for the pocket plane: aspect-driven layers, caves,
 * ore pockets and surface decoration.
 */
public final class PocketPlaneTerrain {

	/**
	 * Cap on mobs spawned in one drawLayers pass; every spawn site checks creatures against it
	 * first.
	 */
	private static final int MAX_CREATURES = 100;
	/**
	 * Number of Perlin layers summed by octaveNoise3; each one halves both the sampling frequency
	 * and the amplitude.
	 */
	private static final int OCTAVES = 10;
	/**
	 * Picked by roll % 9 with roll in 0..15, so the first seven entries come up twice as often as
	 * the last two (for example roll 11 gives index 2).
	 */
	private static final BlockState[] FLOWERS = {
			Blocks.POPPY.defaultBlockState(), Blocks.BLUE_ORCHID.defaultBlockState(), Blocks.ALLIUM.defaultBlockState(),
			Blocks.AZURE_BLUET.defaultBlockState(), Blocks.RED_TULIP.defaultBlockState(), Blocks.ORANGE_TULIP.defaultBlockState(),
			Blocks.WHITE_TULIP.defaultBlockState(), Blocks.PINK_TULIP.defaultBlockState(), Blocks.OXEYE_DAISY.defaultBlockState() };
	/**
	 * Chosen uniformly when a sapling branch fires.
	 */
	private static final BlockState[] SAPLINGS = {
			Blocks.OAK_SAPLING.defaultBlockState(), Blocks.SPRUCE_SAPLING.defaultBlockState(), Blocks.BIRCH_SAPLING.defaultBlockState(),
			Blocks.JUNGLE_SAPLING.defaultBlockState(), Blocks.ACACIA_SAPLING.defaultBlockState(), Blocks.DARK_OAK_SAPLING.defaultBlockState() };
	// Creatures spawned during the current drawLayers pass; reset there and
	// checked by decorate against MAX_CREATURES.
	private static int creatures;
	/**
	 * Aspects that may line cave walls; insertion order into a LinkedHashMap fixes the order
	 * pickWeighted walks, and every entry has a case in veinBlock.
	 */
	private static final String[] CAVE_DRESSING = { "terra", "ignis", "ordo", "aer", "aqua", "perditio", "metallum",
			"mortuus", "exanimis", "sensus", "lucrum" };
	/**
	 * Aspects that may pick a pocket's block; every entry has a case in pocketVein.
	 */
	private static final String[] POCKET_DRESSING = { "terra", "ignis", "ordo", "aer", "aqua", "perditio", "metallum",
			"vitreus", "spiritus", "praecantatio", "auram", "potentia", "arbor", "corpus", "sensus", "perfodio",
			"instrumentum", "lucrum", "vitium", "venenum", "permutatio", "cognitio", "humanus", "fames", "fabrico" };

	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private PocketPlaneTerrain() { }

	/**
	 * Each present aspect draws a slab whose top is yCursor, then moves yCursor down by its share
	 * times radius. Each slab fills its column from the sphere's bottom up to its own top, so a
	 * later, lower slab overwrites the lower part of earlier ones; the if-blocks must stay in
	 * top-to-bottom order. Example, radius 20 with aqua 30 and terra 70: water tops at y, dirt at
	 * y-4 (0.3*20/1.5), stone at y-9, and the cursor ends at y-18.
	 */
	public static void drawLayers(ServerLevel world, int radius, BlockPos pos, Map<AspectId, Integer> essentia, boolean cold) {
		int yCursor = pos.getY();
		boolean drawn = false;
		int noise = calcNoise(essentia);
		int life = calcLife(essentia);
		// The counter is static and shared by every decorate call of this pass.
		creatures = 0;
		if (amount(essentia, "gelum") > 0) {
			// Ice uses magnitude 0 and life 0, so its top is flat and gets no living decoration.
			drawLayer(world, radius, pos, Blocks.PACKED_ICE.defaultBlockState(), yCursor, 0, cold, 0, essentia);
			yCursor -= fastFloor(aspectFraction(essentia, "gelum") * radius);
			drawn = true;
		}
		if (amount(essentia, "aqua") > 0) {
			drawLayer(world, radius, pos, Blocks.WATER.defaultBlockState(), yCursor, 0, cold, life, essentia);
			// Water slabs are thinner than other slabs for the same share; the division by 1.5 is
			// applied before flooring.
			yCursor -= fastFloor((aspectFraction(essentia, "aqua") * radius) / 1.5D);
			drawn = true;
		}
		if (amount(essentia, "vitium") > 0) {
			drawLayer(world, radius, pos, tc("tainted_soil"), yCursor, noise, cold, life, essentia);
			yCursor -= fastFloor(aspectFraction(essentia, "vitium") * radius);
			drawn = true;
		}
		if (amount(essentia, "pannus") > 0) {
			drawLayer(world, radius, pos, Blocks.WHITE_WOOL.defaultBlockState(), yCursor, noise, cold, 0, essentia);
			yCursor -= fastFloor(aspectFraction(essentia, "pannus") * radius);
			drawn = true;
		}
		if (amount(essentia, "corpus") > 0) {
			drawLayer(world, radius, pos, tc("tainted_flesh"), yCursor, noise, cold, 0, essentia);
			yCursor -= fastFloor(aspectFraction(essentia, "corpus") * radius);
			drawn = true;
		}
		if (amount(essentia, "terra") > 0) {
			drawLayer(world, radius, pos, Blocks.DIRT.defaultBlockState(), yCursor, noise, cold, life, essentia);
			// A second slab five blocks below the dirt top; it samples its own noise, so the dirt
			// depth varies by column. A tie, including both amounts being zero, gives stone.
			drawLayer(world, radius, pos, (amount(essentia, "ordo") >= amount(essentia, "perditio")) ? Blocks.STONE.defaultBlockState() : Blocks.COBBLESTONE.defaultBlockState(), yCursor - 5, noise, cold, 0, essentia);
			yCursor -= fastFloor(aspectFraction(essentia, "terra") * radius);
			drawn = true;
		}
		if (amount(essentia, "ignis") > 0) {
			drawLayer(world, radius, pos, Blocks.NETHERRACK.defaultBlockState(), yCursor, noise, cold, 0, essentia);
			yCursor -= fastFloor(aspectFraction(essentia, "ignis") * radius);
			drawn = true;
		}
		if (amount(essentia, "tutamen") > 0) {
			drawLayer(world, radius, pos, Blocks.OBSIDIAN.defaultBlockState(), yCursor, noise, cold, 0, essentia);
			yCursor -= fastFloor(aspectFraction(essentia, "tutamen") * radius);
			drawn = true;
		}
		// With none of the slab aspects present, the whole sphere is filled with dust and still
		// decorated with the computed life.
		if (!drawn) {
			drawLayer(world, radius, pos, BlocksIS.DUST.get().defaultBlockState(), yCursor, noise, cold, life, essentia);
		}
	}

	/**
	 * For each column (x, z) of the radius disc, fills from the sphere's bottom at that column up
	 * to layerY plus a noise offset, capped at the sphere's top. The top block is then passed to
	 * decorate. Blocks at or below the minimum build height are skipped.
	 */
	public static void drawLayer(ServerLevel world, int radius, BlockPos pos, BlockState blockToSpawn, int layerY, int magnitude, boolean cold, int life, Map<AspectId, Integer> essentia) {
		RandomSource rand = world.getRandom();
		double[] noise = null;
		if (magnitude != 0) {
			// Samples a 2r by 2r grid; magnitude 50 gives a coordinate scale of 2.0, and magnitude
			// 0 means flat slabs with no noise at all.
			noise = octaveNoise(rand, pos.getX() - radius, pos.getZ() - radius, 2 * radius, 2 * radius, magnitude / 25.0D, magnitude / 25.0D);
		}
		int diameter = 2 * radius;
		for (int x = -radius; x <= radius; ++x) {
			for (int z = -radius; z <= radius; ++z) {
				int noiseOffset = 0;
				// The grid is 2r wide but the loop covers 2r+1 columns; the index check below
				// leaves the z = +radius row, which lands past the array, at offset 0.
				int noiseIdx = (x + radius) + ((z + radius) * diameter);
				if ((magnitude != 0) && (noise != null) && (noiseIdx >= 0) && (noiseIdx < noise.length)) {
					// Truncated toward zero, so samples between -8 and 8 give no offset.
					noiseOffset = (int) (noise[noiseIdx] / 8.0D);
				}
				int upperBound = -layerY + pos.getY();
				// Both terms cancel to r² - x² - z², so this is negative exactly when the column
				// lies outside the disc.
				double top = (upperBound * upperBound) - (((x * x) + (z * z) + (upperBound * upperBound)) - (radius * radius));
				if (top < 0.0D) { continue; }
				// topY is the sphere's top relative to layerY: pos.y + floor(sqrt(r² - x² - z²)) -
				// layerY.
				int topY = upperBound + (int) Math.sqrt(top);
				int bottomBound = layerY - pos.getY();
				double bottom = (bottomBound * bottomBound) - (((x * x) + (z * z) + (bottomBound * bottomBound)) - (radius * radius));
				if (bottom < 0.0D) { continue; }
				// -bottomY is the sphere's bottom relative to layerY, so the loop below starts at
				// absolute y pos.y - floor(sqrt(r² - x² - z²)).
				int bottomY = bottomBound + (int) Math.sqrt(bottom);

				// Keeps noisy tops from rising past the sphere surface.
				if (noiseOffset > topY) { noiseOffset = topY; }

				// A column whose noisy top lands exactly on the sphere's bottom is left untouched.
				if (noiseOffset != -bottomY) {
					for (int y = -bottomY; y <= noiseOffset; ++y) {
						if (layerY + y > world.getMinBuildHeight()) {
							int xx = x + pos.getX();
							int yy = y + layerY;
							int zz = z + pos.getZ();

							if (y == noiseOffset) {
								setFast(world, xx, yy, zz, blockToSpawn);
								// decorate runs after the top block is placed, so it can replace
								// it, for example water with ice or dirt with grass.
								decorate(world, xx, yy, zz, blockToSpawn, life, cold, essentia);
							} else {
								setFast(world, xx, yy, zz, blockToSpawn);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Cave and pocket shape both use the same calcNoise roughness; when it is 0, the cave noise is
	 * all zero and nothing is carved.
	 */
	public static void drawCavesAndPockets(ServerLevel world, int radius, BlockPos pos, Map<AspectId, Integer> essentia) {
		int noise = calcNoise(essentia);
		drawCaves(world, radius, pos, essentia, noise);
		drawPockets(world, radius, pos, essentia, noise);
	}

	private static void drawCaves(ServerLevel world, int radius, BlockPos pos, Map<AspectId, Integer> essentia, int noise) {
		RandomSource rand = world.getRandom();
		// Example: air alone gives 0.5 - 0.5 * 1.0 = 0, with no caves beyond the 0.1 floor; order
		// at 40% with earth gives 0.5 + 0.1 = 0.6.
		float denseness = (float) ((((0.5f - (aspectFraction(essentia, "aer") * 0.5f))
				+ (aspectFraction(essentia, "ordo") * 0.25f))
				- aspectFraction(essentia, "vacuos"))
				- (aspectFraction(essentia, "volatus") * 0.5f)
				+ (aspectFraction(essentia, "fabrico") * 0.5f)
				- (aspectFraction(essentia, "vinculum") * 0.5f));
		denseness = Math.max(0.0f, Math.min(1.0f, denseness));

		// r³ / 10000 is an integer division done first, so any radius under 22 gives zero caves.
		// Radius 50 gives 12 * (0.6 + 0.1) = 8.4, which becomes 8 caves. The nextInt bounds below
		// are only reached at these sizes, where they are positive.
		int caveCount = ((int) (((radius * radius) * radius) / 10000 * (denseness + 0.1f)));
		Map<AspectId, Double> dressing = new LinkedHashMap<>();
		for (String aspect : CAVE_DRESSING) { dredge(dressing, essentia, aspect); }

		while (caveCount-- > 0) {
			// Each cave box is 10 to 19 blocks wide on x and z and 16 tall. Its corner lies within
			// about 0.75r of the centre horizontally and up to half the radius below it.
			drawACave(world, pos, noise, rand.nextInt(10) + 10, rand.nextInt(10) + 10,
					rand.nextInt((int) (radius * 1.5f)) - (int) (radius * 0.75f),
					-rand.nextInt((int) (radius * 0.5f)),
					rand.nextInt((int) (radius * 1.5f)) - (int) (radius * 0.75f),
					dressing);
		}
	}

	private static void drawACave(ServerLevel world, BlockPos pos, int noise, int sx, int sz, int x, int y, int z, Map<AspectId, Double> dressing) {
		RandomSource random = world.getRandom();
		// Cells are laid out x fastest, then z, then y, the same order as octaveNoise3 fills them.
		double[] caveNoise = octaveNoise3(random, pos.getX() - sx + x, pos.getY() + y, pos.getZ() - sz + z, sx, 16, sz, noise / 10.0D, noise / 25.0D, noise / 10.0D);
		// The mean is truncated, and only cells strictly above it are carved, leaving roughly the
		// upper half of the noise as open space.
		int avgCutoff = getAvg(caveNoise);

		for (int xx = 0; xx < sx; ++xx) {
			for (int zz = 0; zz < sz; ++zz) {
				for (int yy = 0; yy < 16; ++yy) {
					if (caveNoise[xx + (sx * zz) + (yy * sx * sz)] <= avgCutoff) { continue; }
					int ax = pos.getX() - sx + x + xx;
					int ay = pos.getY() + y + yy;
					int az = pos.getZ() - sz + z + zz;
					BlockState bs = world.getBlockState(new BlockPos(ax, ay, az));
					// Water is never carved or replaced, so seas above caves keep their shape.
					if (bs.is(Blocks.WATER)) { continue; }

					// 1-in-50 to make a mineral / mob head vein instead of air, when the block below is not air
					if ((!world.getBlockState(new BlockPos(ax, ay - 1, az)).isAir()) && (random.nextInt(50) == 49)) {
						// When the roll for a vein fires but no aspect is picked, or the cell is
						// already air, the block is left as it was rather than carved.
						AspectId aspect = pickWeighted(dressing, random);
						if ((aspect != null) && !bs.isAir()) {
							setFast(world, ax, ay, az, veinBlock(aspect, random));
						}
					} else {
						setFast(world, ax, ay, az, Blocks.AIR.defaultBlockState());
					}
				}
			}
		}
	}

	/**
	 * Pocket count grows with volume: radius 20 gives 8000 / 200 = 40 pockets. A radius of at
	 * least 1 is needed for the nextInt bounds.
	 */
	private static void drawPockets(ServerLevel world, int radius, BlockPos pos, Map<AspectId, Integer> essentia, int noise) {
		RandomSource rand = world.getRandom();
		int pocketCount = (radius * radius * radius) / 200;

		Map<AspectId, Double> dressing = new LinkedHashMap<>();
		for (String aspect : POCKET_DRESSING) { dredge(dressing, essentia, aspect); }

		// Carried across iterations: when no aspect is picked or pocketVein returns null, the next
		// pocket reuses the last block. Before any pick succeeds, that block is air, which hollows
		// out small gaps.
		BlockState rareBlock = Blocks.AIR.defaultBlockState();
		while (pocketCount-- > 0) {
			AspectId aspect = pickWeighted(dressing, rand);
			if (aspect != null) {
				BlockState r = pocketVein(aspect.value().getPath(), rand);
				if (r != null) { rareBlock = r; }
			}

			// Pockets are 1 to 3 blocks on each side and lie anywhere within the radius
			// horizontally and up to radius - 1 below the centre.
			drawAPocket(world, pos, noise, rareBlock, rand.nextInt(3) + 1, rand.nextInt(3) + 1,
					rand.nextInt(radius * 2) - radius, -rand.nextInt(radius), rand.nextInt(radius * 2) - radius);
		}
	}

	private static void drawAPocket(ServerLevel world, BlockPos pos, int noise, BlockState blockToSpawn, int sx, int sz, int x, int y, int z) {
		RandomSource random = world.getRandom();
		double[] caveNoise = octaveNoise3(random, pos.getX() - sx + x, pos.getY() + y, pos.getZ() - sz + z, sx, 1, sz, noise / 50.0D, noise / 25.0D, noise / 50.0D);

		for (int xx = 0; xx < sx; ++xx) {
			for (int zz = 0; zz < sz; ++zz) {
				// The noise sample divided by 16 picks a height for each column, and two blocks
				// are placed at yLoc - 1 and yLoc.
				int yLoc = (int) (caveNoise[xx + (zz * sx)] / 16.0D);
				for (int yy = yLoc - 1; yy < yLoc + 1; ++yy) {
					int ax = pos.getX() - sx + x + xx;
					int ay = pos.getY() + y + yy;
					int az = pos.getZ() - sz + z + zz;
					BlockState bs = world.getBlockState(new BlockPos(ax, ay, az));
					// Only existing solid, non-water blocks are replaced, so pockets stay hidden
					// inside terrain.
					if (bs.isAir() || bs.is(Blocks.WATER)) { continue; }
					setFast(world, ax, ay, az, blockToSpawn);
				}
			}
		}
	}

	/**
	 * Stores the first key whose path matches name, weighted by its share of all essentia. Absent
	 * or non-positive aspects are not added, so the stored weights sum to at most 1.
	 */
	private static void dredge(Map<AspectId, Double> map, Map<AspectId, Integer> essentia, String name) {
		if (amount(essentia, name) <= 0) { return; }
		for (Map.Entry<AspectId, Integer> e : essentia.entrySet()) {
			if (e.getKey().value().getPath().equals(name)) {
				map.put(e.getKey(), aspectFraction(essentia, name));
				return;
			}
		}
	}

	/**
	 * Walks cumulative weights with one roll in [0, 1). With terra 0.3 then ignis 0.2, a roll of
	 * 0.4 subtracts 0.3 and lands on ignis, while a roll of 0.6 passes both and returns null. Null
	 * therefore has a chance of one minus the sum of the weights.
	 */
	private static AspectId pickWeighted(Map<AspectId, Double> weights, RandomSource rand) {
		float chance = rand.nextFloat();
		for (Map.Entry<AspectId, Double> e : weights.entrySet()) {
			float w = e.getValue().floatValue();
			if (chance <= w) { return e.getKey(); }
			chance -= w;
		}
		return null;
	}

	/**
	 * Maps a cave-dressing aspect to its vein block; any other aspect gives air.
	 */
	private static BlockState veinBlock(AspectId aspect, RandomSource rand) {
		return switch (aspect.value().getPath()) {
		case "terra" -> tc("earth_crystal_cluster");
		case "aer" -> tc("air_crystal_cluster");
		case "aqua" -> tc("water_crystal_cluster");
		case "ignis" -> tc("fire_crystal_cluster");
		case "ordo" -> tc("order_crystal_cluster");
		case "perditio" -> tc("entropy_crystal_cluster");
		case "mortuus", "exanimis" -> Blocks.SKELETON_SKULL.defaultBlockState();
		case "sensus" -> Blocks.LAPIS_BLOCK.defaultBlockState();
		case "lucrum" -> (rand.nextBoolean() ? Blocks.GOLD_BLOCK : Blocks.EMERALD_BLOCK).defaultBlockState();
		case "metallum" -> (rand.nextBoolean() ? Blocks.GOLD_BLOCK : Blocks.IRON_BLOCK).defaultBlockState();
		default -> Blocks.AIR.defaultBlockState();
		};
	}

	/**
	 * Returns null for aspects without a case, which tells drawPockets to keep its previous block.
	 */
	private static BlockState pocketVein(String aspectName, RandomSource rand) {
		return switch (aspectName) {
		case "metallum" -> metalOre(rand);
		case "vitreus" -> Blocks.QUARTZ_BLOCK.defaultBlockState();
		case "spiritus" -> Blocks.SOUL_SAND.defaultBlockState();
		// Only infused kinds 1 to 6 come up here, never cinnabar (0) or amber (7).
		case "praecantatio", "auram" -> infusedOre(rand.nextInt(6) + 1);
		case "potentia" -> Blocks.REDSTONE_BLOCK.defaultBlockState();
		case "arbor" -> rand.nextBoolean() ? Blocks.OAK_LOG.defaultBlockState() : infusedOre(7);
		case "corpus" -> tc("tainted_flesh");
		case "sensus" -> Blocks.LAPIS_ORE.defaultBlockState();
		case "perfodio", "instrumentum" -> mineOre(rand);
		case "lucrum" -> greedOre(rand);
		case "vitium" -> tc("crusted_taint");
		case "venenum" -> liquidDeath();
		case "permutatio" -> infusedOre(0);
		case "aer" -> infusedOre(1);
		case "aqua" -> infusedOre(3);
		case "ignis" -> rand.nextBoolean() ? infusedOre(2) : Blocks.LAVA.defaultBlockState();
		case "terra" -> infusedOre(4);
		case "ordo" -> infusedOre(5);
		case "perditio" -> infusedOre(6);
		case "cognitio" -> rand.nextBoolean() ? Blocks.BOOKSHELF.defaultBlockState() : brainBlock();
		case "humanus" -> switch (rand.nextInt(3)) {
		case 0 -> Blocks.BOOKSHELF.defaultBlockState();
		case 1 -> brainBlock();
		default -> tc("tainted_flesh");
		};
		case "fames" -> tc("tainted_flesh");
		case "fabrico" -> Blocks.CRAFTING_TABLE.defaultBlockState();
		default -> null;
		};
	}

	/**
	 * 0 gives cinnabar, 1 to 6 give the six infused stones, and any other value gives amber.
	 */
	private static BlockState infusedOre(int type) {
		return switch (type) {
		case 0 -> tc("cinnabar_ore");
		case 1 -> tc("air_infused_stone");
		case 2 -> tc("fire_infused_stone");
		case 3 -> tc("water_infused_stone");
		case 4 -> tc("earth_infused_stone");
		case 5 -> tc("order_infused_stone");
		case 6 -> tc("entropy_infused_stone");
		default -> tc("amber_bearing_stone");
		};
	}

	private static BlockState metalOre(RandomSource rand) {
		// Uses two separate rolls: iron 50%, gold 0.5 * 0.8 = 40%, and cinnabar 10%.
		if (rand.nextFloat() <= 0.5f) { return Blocks.IRON_ORE.defaultBlockState(); }
		else if (rand.nextFloat() <= 0.8f) { return Blocks.GOLD_ORE.defaultBlockState(); }
		else { return infusedOre(0); }
	}

	private static BlockState mineOre(RandomSource rand) {
		// Uses a single roll: iron 40%, then gold, diamond, emerald and lapis at 10% each, then
		// 20% infused. In that infused case nextInt(8) can also give amber via 7.
		float roll = rand.nextFloat();
		if (roll < 0.4f) { return Blocks.IRON_ORE.defaultBlockState(); }
		else if (roll < 0.5f) { return Blocks.GOLD_ORE.defaultBlockState(); }
		else if (roll < 0.6f) { return Blocks.DIAMOND_ORE.defaultBlockState(); }
		else if (roll < 0.7f) { return Blocks.EMERALD_ORE.defaultBlockState(); }
		else if (roll < 0.8f) { return Blocks.LAPIS_ORE.defaultBlockState(); }
		else { return infusedOre(rand.nextInt(8)); }
	}

	/**
	 * Gold 40%, then diamond, emerald and lapis at 20% each, from a single roll.
	 */
	private static BlockState greedOre(RandomSource rand) {
		float roll = rand.nextFloat();
		if (roll < 0.4f) { return Blocks.GOLD_ORE.defaultBlockState(); }
		else if (roll < 0.6f) { return Blocks.DIAMOND_ORE.defaultBlockState(); }
		else if (roll < 0.8f) { return Blocks.EMERALD_ORE.defaultBlockState(); }
		else { return Blocks.LAPIS_ORE.defaultBlockState(); }
	}

	private static BlockState brainBlock() {
		return tc("tainted_flesh");
	}

	private static BlockState liquidDeath() {
		return TCBlocks.LIQUID_DEATH.get().defaultBlockState();
	}

	/**
	 * Each sample is truncated toward zero before summing, and the mean is truncated again.
	 */
	private static int getAvg(double[] a) {
		long total = 0L;
		for (double d : a) { total += (long) d; }
		return (int) (total / a.length);
	}

	/**
	 * Runs only on the top block of each layer column. With cold set, water tops become ice
	 * and solid tops get one snow layer. The extras after the first branch apply whatever the
	 * block type.
	 */
	private static void decorate(ServerLevel world, int x, int y, int z, BlockState bs, int life, boolean cold, Map<AspectId, Integer> essentia) {
		RandomSource random = world.getRandom();
		// Read before any change to this column, so it reflects the world before decorate runs.
		boolean airAbove = world.getBlockState(new BlockPos(x, y + 1, z)).isAir();

		if (bs.is(Blocks.WATER)) {
			if (cold) {
				setFast(world, x, y, z, Blocks.ICE.defaultBlockState());
			} else {
				setFast(world, x, y, z, Blocks.WATER.defaultBlockState());
				// living sea spawn
				if (((life > 40) || (amount(essentia, "bestia") > 0)) && (random.nextInt(100) > 98) && (creatures < MAX_CREATURES)) {
					spawn(world, EntityType.SQUID, x, y, z);
				}
				if ((life > 0) && (random.nextInt(100) > 98)) {
					setFast(world, x, y + 1, z, Blocks.LILY_PAD.defaultBlockState());
				}
			}
		} else if (bs.is(Blocks.DIRT) && (life > 0) && airAbove) {
			setFast(world, x, y, z, Blocks.GRASS_BLOCK.defaultBlockState());
			// With life 1 to 9 the block goes back to dirt. Example, life 12: the crop and sapling
			// tests fail on life, and the flower branch has a 5% chance (95 to 99). Each else-if
			// draws a fresh roll, so at life 20 and above it is 2% crop, then 2% sapling of the
			// rest, then 5% flower.
			if (life >= 10) {
				if (((life >= 20) || (amount(essentia, "messis") > 0) || (amount(essentia, "meto") > 0)) && random.nextInt(100) > 97) {
					crop(world, random, x, y, z);
				} else if (((life >= 15) || (amount(essentia, "arbor") > 0)) && random.nextInt(100) > 97) {
					sapling(world, random, x, y, z, essentia);
				} else if (((life >= 10) || (amount(essentia, "herba") > 0)) && random.nextInt(100) > 94) {
					// 0 to 15 give a flower, 16 a dead bush, and 17 short grass.
					int roll = random.nextInt(18);
					if (roll <= 15) {
						setFast(world, x, y + 1, z, FLOWERS[roll % FLOWERS.length]);
					} else {
						setFast(world, x, y + 1, z, (roll == 16) ? Blocks.DEAD_BUSH.defaultBlockState() : Blocks.SHORT_GRASS.defaultBlockState());
					}
				}
			} else {
				setFast(world, x, y, z, bs);
			}

		} else if (bs.is(Blocks.SAND) && (life > 10)) {
			// Needs life above 10 to enter; cinderpearl at 1% only from life 20 up, otherwise
			// cactus at 2%.
			if ((life >= 20) && random.nextInt(100) > 98) {
				setFast(world, x, y + 1, z, tc("cinderpearl"));
			} else if (random.nextInt(100) > 97) {
				setFast(world, x, y + 1, z, Blocks.CACTUS.defaultBlockState());
			}
		}

		// A 0.5% chance (only 199 passes) to replace the top with an obsidian tile under a
		// three-block totem column.
		if ((amount(essentia, "alienis") > 0) && random.nextInt(200) > 198) {
			setFast(world, x, y, z, tc("obsidian_tile"));
			setFast(world, x, y + 1, z, tc("obsidian_totem"));
			setFast(world, x, y + 2, z, tc("obsidian_totem"));
			setFast(world, x, y + 3, z, tc("obsidian_totem"));
		}

		if ((amount(essentia, "fabrico") > 0) && random.nextInt(200) > 198) {
			setFast(world, x, y + 1, z, tc("arcane_pedestal"));
		}

		// A 1% chance to replace whatever the branches above left on top, including grass or ice.
		if ((amount(essentia, "vitium") > 0) && random.nextInt(100) > 98) {
			setFast(world, x, y, z, tc("fibrous_taint"));
		}

		if (((life >= 50) || (amount(essentia, "bestia") > 0)) && random.nextInt(100) > 98 && (creatures < MAX_CREATURES)) {
			// Case 0 falls to the default, so each of the seven animals has an equal 1 in 7
			// chance.
			EntityType<? extends Entity> spawn = switch (random.nextInt(7)) {
			case 1 -> EntityType.PIG;
			case 2 -> EntityType.CHICKEN;
			case 3 -> EntityType.SHEEP;
			case 4 -> EntityType.HORSE;
			case 5 -> EntityType.OCELOT;
			case 6 -> EntityType.WOLF;
			default -> EntityType.COW;
			};
			spawn(world, spawn, x, y, z);
		}

		if ((amount(essentia, "limus") > 0) && random.nextInt(100) > 98 && (creatures < MAX_CREATURES)) {
			spawn(world, EntityType.SLIME, x, y, z);
		}

		// bs is the slab's original state, so water turned to ice gets no snow, while solid tops
		// do. The snow overwrites any plant just placed at y + 1.
		if (cold && bs.isSolidRender(world, new BlockPos(x, y, z))) {
			setFast(world, x, y + 1, z, Blocks.SNOW.defaultBlockState().setValue(SnowLayerBlock.LAYERS, 1));
		}
	}

	/**
	 * Ten equal outcomes; farmland or mycelium replaces the top only where the plant needs it.
	 */
	private static void crop(ServerLevel world, RandomSource random, int x, int y, int z) {
		switch (random.nextInt(10)) {
		case 0:
			setFast(world, x, y, z, Blocks.FARMLAND.defaultBlockState());
			setFast(world, x, y + 1, z, Blocks.CARROTS.defaultBlockState());
			break;
		case 1:
			setFast(world, x, y, z, Blocks.FARMLAND.defaultBlockState());
			setFast(world, x, y + 1, z, Blocks.POTATOES.defaultBlockState());
			break;
		case 2:
			setFast(world, x, y, z, Blocks.FARMLAND.defaultBlockState());
			setFast(world, x, y + 1, z, Blocks.WHEAT.defaultBlockState());
			break;
		case 3:
			setFast(world, x, y + 1, z, Blocks.MELON.defaultBlockState());
			break;
		case 4:
			setFast(world, x, y + 1, z, Blocks.PUMPKIN.defaultBlockState());
			break;
		case 5:
			setFast(world, x, y + 1, z, Blocks.SUGAR_CANE.defaultBlockState());
			break;
		case 6:
			setFast(world, x, y, z, Blocks.MYCELIUM.defaultBlockState());
			setFast(world, x, y + 1, z, Blocks.RED_MUSHROOM.defaultBlockState());
			break;
		case 7:
			setFast(world, x, y, z, Blocks.MYCELIUM.defaultBlockState());
			setFast(world, x, y + 1, z, Blocks.BROWN_MUSHROOM.defaultBlockState());
			break;
		case 8:
			setFast(world, x, y + 1, z, tc("shimmerleaf"));
			break;
		default:
			setFast(world, x, y + 1, z, tc("vishroom"));
			break;
		}
	}

	/**
	 * 60% vanilla sapling, then a silverwood chance of 1 in 4 only with raw amounts above the
	 * listed thresholds, then greatwood at 1 in 3; rolls 8 and 9 place nothing.
	 */
	private static void sapling(ServerLevel world, RandomSource random, int x, int y, int z, Map<AspectId, Integer> essentia) {
		switch (random.nextInt(10)) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			setFast(world, x, y + 1, z, SAPLINGS[random.nextInt(SAPLINGS.length)]);
			break;
		case 6:
			if (((amount(essentia, "praecantatio") > 10) || (amount(essentia, "auram") > 5)) && (random.nextInt(4) == 0)) {
				setFast(world, x, y + 1, z, tc("silverwood_sapling"));
			}
			break;
		case 7:
			if (random.nextInt(3) == 0) {
				setFast(world, x, y + 1, z, tc("greatwood_sapling"));
			}
			break;
		default:
		}
	}

	private static void spawn(ServerLevel world, EntityType<? extends Entity> spawn, int x, int y, int z) {
		Entity ent = spawn.create(world);
		if (ent == null) { return; }
		// Centres the entity on the block one above the surface, with a random yaw.
		ent.moveTo(x + 0.5D, y + 1.0D, z + 0.5D, world.getRandom().nextFloat() * 360.0F, 0.0F);
		if (ent instanceof Mob mob) {
			Mobs.finalizeSpawn(mob, world, world.getCurrentDifficultyAt(ent.blockPosition()),
					MobSpawnType.STRUCTURE);
		}
		// The cap counts only entities the level actually accepted.
		if (world.addFreshEntity(ent)) { creatures++; }
	}

	/**
	 * Starts at 50, moves with each aspect's share, is clamped to 0 to 100, then floored. Example:
	 * order 30% and entropy 10% gives 50 - 30 + 10 = 30.
	 */
	public static int calcNoise(Map<AspectId, Integer> essentia) {
		return fastFloor(Math.max(0,
				Math.min(50
				- (aspectFraction(essentia, "ordo") * 100)
				+ (aspectFraction(essentia, "perditio") * 100)
				+ (aspectFraction(essentia, "motus") * 50)
				+ (aspectFraction(essentia, "permutatio") * 100)
				+ (aspectFraction(essentia, "volatus") * 50)
				- (aspectFraction(essentia, "iter") * 100), 100)));
	}

	/**
	 * Starts at 0, is clamped to 0 to 100, then floored. Example: victus 20% and herba 10% gives
	 * 30 + 10 = 40, enough for crops and saplings in decorate but not for squid (above 40) or land
	 * animals (50).
	 */
	public static int calcLife(Map<AspectId, Integer> essentia) {
		return fastFloor(Math.max(0,
				Math.min(0
				+ (aspectFraction(essentia, "lux") * 25)
				+ (aspectFraction(essentia, "tempestas") * 25)
				+ (aspectFraction(essentia, "victus") * 150)
				- (aspectFraction(essentia, "venenum") * 75)
				- (aspectFraction(essentia, "mortuus") * 100)
				- (aspectFraction(essentia, "tenebrae") * 25)
				+ (aspectFraction(essentia, "spiritus") * 50)
				+ (aspectFraction(essentia, "sano") * 150)
				+ (aspectFraction(essentia, "auram") * 50)
				+ (aspectFraction(essentia, "limus") * 50)
				+ (aspectFraction(essentia, "herba") * 100)
				+ (aspectFraction(essentia, "arbor") * 100)
				+ (aspectFraction(essentia, "bestia") * 100)
				+ (aspectFraction(essentia, "corpus") * 50)
				- (aspectFraction(essentia, "exanimis") * 50)
				+ (aspectFraction(essentia, "cognitio") * 25)
				+ (aspectFraction(essentia, "sensus") * 25)
				+ (aspectFraction(essentia, "humanus") * 25)
				+ (aspectFraction(essentia, "messis") * 50)
				+ (aspectFraction(essentia, "meto") * 25)
				- (aspectFraction(essentia, "telum") * 25)
				- (aspectFraction(essentia, "fames") * 25)
				+ (aspectFraction(essentia, "pannus") * 25), 100)));
	}

	/**
	 * Share of this aspect among the positive amounts; an empty or all-zero map gives 0 rather
	 * than dividing by zero.
	 */
	public static double aspectFraction(Map<AspectId, Integer> essentia, String aspect) {
		int total = total(essentia);
		return total == 0 ? 0.0D : (double) amount(essentia, aspect) / total;
	}

	private static int total(Map<AspectId, Integer> essentia) {
		int t = 0;
		// Negative amounts count as zero, the same as in amount.
		for (Integer v : essentia.values()) { t += Math.max(0, v); }
		return t;
	}

	/**
	 * A linear scan by path where the first match wins; absent aspects and negative values give 0.
	 */
	private static int amount(Map<AspectId, Integer> essentia, String aspect) {
		for (Map.Entry<AspectId, Integer> e : essentia.entrySet()) {
			if (e.getKey().value().getPath().equals(aspect)) { return Math.max(0, e.getValue()); }
		}
		return 0;
	}

	/**
	 * Rounds toward negative infinity: -1.5 truncates to -1, which is above -1.5, so the result is
	 * -2.
	 */
	public static int fastFloor(double d) {
		int i = (int) d;
		return i > d ? i - 1 : i;
	}

	private static BlockState tc(String id) {
		return TCBlocks.byId(id).get().defaultBlockState();
	}

	// ==================================================================
	//  Noise utility
	// ==================================================================

	private static double[] octaveNoise(RandomSource random, int x, int z, int xSize, int zSize, double xScale, double zScale) {
		// A single y slice with zero y scale turns the 3D noise into a 2D height field.
		return octaveNoise3(random, x, 0, z, xSize, 1, zSize, xScale, 0.0D, zScale);
	}

	/**
	 * Builds fresh permutation tables from the passed random for every call, so each call consumes
	 * randomness and gives a new field. Octave o samples at scale 2^-o and adds its value times
	 * that same scale.
	 */
	private static double[] octaveNoise3(RandomSource random, int x, int y, int z, int xSize, int ySize, int zSize, double xScale, double yScale, double zScale) {
		Perlin[] generators = new Perlin[OCTAVES];
		for (int i = 0; i < OCTAVES; ++i) { generators[i] = new Perlin(random); }

		double[] noise = new double[xSize * ySize * zSize];
		double scale = 1.0D;
		for (int oct = 0; oct < OCTAVES; ++oct) {
			double dx = (x) * scale * xScale;
			double dy = (y) * scale * yScale;
			double dz = (z) * scale * zScale;
			for (int xx = 0; xx < xSize; ++xx) {
				for (int zz = 0; zz < zSize; ++zz) {
					for (int yy = 0; yy < ySize; ++yy) {
						// Cells are indexed x fastest, then z, then y.
						noise[xx + (zz * xSize) + (yy * xSize * zSize)] += generators[oct].noise(dx + (xx * xScale * scale), dy + (yy * yScale * scale), dz + (zz * zScale * scale)) * scale;
					}
				}
			}
			scale /= 2.0D;
		}
		return noise;
	}

	static void setFast(ServerLevel world, int x, int y, int z, BlockState state) {
		// Writes outside the level's build height are dropped silently.
		if (y < world.getMinBuildHeight() || y >= world.getMaxBuildHeight()) { return; }
		// Writes through the chunk rather than Level.setBlock, so the level's neighbour-update and
		// client-notification path is not run.
		world.getChunk(x >> 4, z >> 4).setBlockState(new BlockPos(x, y, z), state, false);
	}

	// ==================================================================
	//  Perlin noise
	// ==================================================================

	private static final class Perlin {
		/**
		 * Doubled to 512 entries so the nested lookups such as perm[X + 1] + Y + 1 can reach index
		 * 511 without wrapping.
		 */
		private final int[] perm = new int[512];

		/**
		 * Shuffles 0 to 255 by swapping each slot with a random earlier or same slot, giving an
		 * unbiased permutation.
		 */
		Perlin(RandomSource random) {
			int[] shuffle = new int[256];
			for (int i = 0; i < 256; ++i) { shuffle[i] = i; }

			for (int i = 255; i > 0; --i) {
				int r = random.nextInt(i + 1);
				int t = shuffle[i];
				shuffle[i] = shuffle[r];
				shuffle[r] = t;
			}

			for (int i = 0; i < 512; ++i) { perm[i] = shuffle[i & 255]; }
		}

		/**
		 * Gradient noise: the integer cell is wrapped to 0 to 255, the fractional part is smoothed
		 * by fade, and the eight corner gradients are blended by trilinear interpolation. Integer
		 * lattice points always return 0.
		 */
		double noise(double x, double y, double z) {
			int X = floor(x) & 255;
			int Y = floor(y) & 255;
			int Z = floor(z) & 255;
			x -= floor(x);
			y -= floor(y);
			z -= floor(z);
			double u = fade(x);
			double v = fade(y);
			double w = fade(z);

			// Prefix a is corner X and b is X + 1; the first digit is the z offset and the second
			// the y offset.
			int a00 = perm[perm[perm[X] + Y] + Z];
			int a01 = perm[perm[perm[X] + Y + 1] + Z];
			int a10 = perm[perm[perm[X] + Y] + Z + 1];
			int a11 = perm[perm[perm[X] + Y + 1] + Z + 1];
			int b00 = perm[perm[perm[X + 1] + Y] + Z];
			int b01 = perm[perm[perm[X + 1] + Y + 1] + Z];
			int b10 = perm[perm[perm[X + 1] + Y] + Z + 1];
			int b11 = perm[perm[perm[X + 1] + Y + 1] + Z + 1];

			return lerp(w, lerp(v, lerp(u, grad(a00, x, y, z), grad(b00, x - 1, y, z)),
					lerp(u, grad(a01, x, y - 1, z), grad(b01, x - 1, y - 1, z))),
					lerp(v, lerp(u, grad(a10, x, y, z - 1), grad(b10, x - 1, y, z - 1)),
							lerp(u, grad(a11, x, y - 1, z - 1), grad(b11, x - 1, y - 1, z - 1))));
		}

		private static int floor(double d) {
			int i = (int) d;
			return i > d ? i - 1 : i;
		}

		/**
		 * 6t^5 - 15t^4 + 10t^3, which has zero first and second derivatives at 0 and 1, so cell
		 * borders blend smoothly.
		 */
		private static double fade(double t) { return t * t * t * (t * (t * 6 - 15) + 10); }

		private static double lerp(double t, double a, double b) { return a + t * (b - a); }

		/**
		 * The low four bits choose two of the offset components and their signs, giving twelve
		 * edge directions, with hashes 12 to 15 repeating four of them.
		 */
		private static double grad(int hash, double x, double y, double z) {
			int h = hash & 15;
			double u = h < 8 ? x : y;
			double v = h < 4 ? y : h == 12 || h == 14 ? x : z;
			return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
		}
	}
}
