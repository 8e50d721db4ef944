/*
 * Declares the mod's block entity types under the "isorropia" namespace through a NeoForge
 * DeferredRegister, each pairing a tile constructor with the one block it may sit on. The TILES
 * register must be registered on the mod event bus before any of these suppliers can resolve;
 * calling get() on one earlier fails. Each builder lambda runs only during registration, so its
 * BlocksIS.*.get() call relies on blocks being registered before block entity types, which the
 * game's registry order provides.
 */
package fr.gardalio.isorropia.common.tiles;

import fr.gardalio.isorropia.common.blocks.BlocksIS;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TilesIS {
    /**
     * The private constructor stops anyone creating an instance of this holder of static registry
     * entries.
     */
    private TilesIS()
    {}

    /**
     * Entries added here are only queued, not created, and the mod id becomes the namespace of
     * every id, so "curative_vat" registers as isorropia:curative_vat.
     */
    public static final DeferredRegister<BlockEntityType<?>> TILES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "isorropia");

    /**
     * build(null) passes no data-fixer type, which is how block entities without a datafixer
     * schema are built; every entry below repeats this pattern.
     */
    public static final Supplier<BlockEntityType<TileVat>> VAT =
            TILES.register("curative_vat", () -> BlockEntityType.Builder.of(TileVat::new, BlocksIS.CURATIVE_VAT.get()).build(null));

    /**
     * Each constructor reference must fit what BlockEntityType.Builder expects, taking a block
     * position and block state.
     */
    public static final Supplier<BlockEntityType<TileModifiedMatrix>> MODIFIED_MATRIX =
            TILES.register("modified_matrix", () -> BlockEntityType.Builder.of(TileModifiedMatrix::new, BlocksIS.MODIFIED_MATRIX.get()).build(null));

    public static final Supplier<BlockEntityType<TileJarSoul>> JAR_SOUL =
            TILES.register("soul_jar", () -> BlockEntityType.Builder.of(TileJarSoul::new, BlocksIS.JAR_SOUL.get()).build(null));

    public static final Supplier<BlockEntityType<TileSoulBeacon>> SOUL_BEACON =
            TILES.register("soul_beacon", () -> BlockEntityType.Builder.of(TileSoulBeacon::new, BlocksIS.SOUL_BEACON.get()).build(null));

    public static final Supplier<BlockEntityType<TileVisDynamo>> VIS_DYNAMO =
            TILES.register("vis_dynamo", () -> BlockEntityType.Builder.of(TileVisDynamo::new, BlocksIS.VIS_DYNAMO.get()).build(null));

    public static final Supplier<BlockEntityType<TileEssentiaDynamo>> ESSENTIA_DYNAMO =
            TILES.register("essentia_dynamo", () -> BlockEntityType.Builder.of(TileEssentiaDynamo::new, BlocksIS.ESSENTIA_DYNAMO.get()).build(null));

    public static final Supplier<BlockEntityType<TileNodeMonitor>> NODE_MONITOR =
            TILES.register("node_monitor", () -> BlockEntityType.Builder.of(TileNodeMonitor::new, BlocksIS.NODE_MONITOR.get()).build(null));

    public static final Supplier<BlockEntityType<TileEtherealShard>> ETHEREAL_SHARD =
            TILES.register("ethereal_shard", () -> BlockEntityType.Builder.of(TileEtherealShard::new, BlocksIS.ETHEREAL_SHARD.get()).build(null));

    public static final Supplier<BlockEntityType<TileTransductionAmplifier>> TRANSDUCTION_AMPLIFIER =
            TILES.register("transduction_amplifier", () -> BlockEntityType.Builder.of(TileTransductionAmplifier::new, BlocksIS.TRANSDUCTION_AMPLIFIER.get()).build(null));

    public static final Supplier<BlockEntityType<TileVortexStabilizer>> VORTEX_STABILIZER =
            TILES.register("vortex_stabilizer", () -> BlockEntityType.Builder.of(TileVortexStabilizer::new, BlocksIS.VORTEX_STABILIZER.get()).build(null));

    public static final Supplier<BlockEntityType<TileRecombinator>> RECOMBINATOR =
            TILES.register("recombinator", () -> BlockEntityType.Builder.of(TileRecombinator::new, BlocksIS.RECOMBINATOR.get()).build(null));

    public static final Supplier<BlockEntityType<TileVortex>> VORTEX =
            TILES.register("vortex", () -> BlockEntityType.Builder.of(TileVortex::new, BlocksIS.VORTEX.get()).build(null));

    public static final Supplier<BlockEntityType<TileBloodInfuser>> BLOOD_INFUSER =
            TILES.register("blood_infuser", () -> BlockEntityType.Builder.of(TileBloodInfuser::new, BlocksIS.BLOOD_INFUSER.get()).build(null));

    public static final Supplier<BlockEntityType<TileLight>> LIGHT =
            TILES.register("light", () -> BlockEntityType.Builder.of(TileLight::new, BlocksIS.LIGHT.get()).build(null));

    public static final Supplier<BlockEntityType<TilePortal>> PORTAL =
            TILES.register("portal", () -> BlockEntityType.Builder.of(TilePortal::new, BlocksIS.PORTAL.get()).build(null));

    /**
     * Saved chunk data refers to the registry name keystone_receptacle, not the field or block
     * name, so renaming this id stops existing receptacles from loading.
     */
    public static final Supplier<BlockEntityType<TileSlot>> GATEWAY_SLOT =
            TILES.register("keystone_receptacle", () -> BlockEntityType.Builder.of(TileSlot::new, BlocksIS.SLOT.get()).build(null));
}
