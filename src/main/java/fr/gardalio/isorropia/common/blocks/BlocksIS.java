/*
 * Registers every block of the mod in one DeferredRegister under the "isorropia" namespace and
 * keeps the DeferredBlock handles. Most blocks use registerBlock with a constructor that takes
 * Properties. Generic BlockTile blocks use register with a supplier, because they need their tile
 * type, factory and tickers passed in. Two property presets cover the machines and the world
 * fixtures; the rest build their properties inline.
 */
package fr.gardalio.isorropia.common.blocks;

import fr.gardalio.isorropia.common.tiles.TileEssentiaDynamo;
import fr.gardalio.isorropia.common.tiles.TileModifiedMatrix;
import fr.gardalio.isorropia.common.tiles.TileVortex;
import fr.gardalio.isorropia.common.tiles.TilesIS;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds every block of the mod. The ids follow the block entity ids of TilesIS, except the soul
 * jar, which shares its id with its item.
 */
public final class BlocksIS {
    /**
     * Only static registry entries; never instantiated.
     */
    private BlocksIS()
    {}

    /**
     * Static fields start in the order they are written, so BLOCKS must stay above every entry
     * that calls it, or the first registerBlock would find it null.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("isorropia");

    /** Machines drawn whole by their renderer: see-through to the blocks around them. */
    private static Properties machine() {
        // Each call builds new Properties, so a caller can add to the result without changing the
        // other machines. Hardness and blast resistance are both 2.0.
        return Properties.of().strength(2.0F).noOcclusion();
    }

    /** Blocks that only the mod places and removes: unbreakable, no collision, no drops. */
    private static Properties fixture() {
        // A hardness of -1 makes the block unbreakable for players, and the very high resistance
        // keeps explosions from removing it. No collision lets entities walk into it.
        return Properties.of().strength(-1.0F, 3600000.0F).noCollission().noLootTable();
    }

    /**
     * registerBlock hands machine() to the constructor reference.
     */
    public static final DeferredBlock<BlockCurativeVat> CURATIVE_VAT =
            BLOCKS.registerBlock("curative_vat", BlockCurativeVat::new, machine());

    /** Links to the vat below it and does nothing over time. */
    public static final DeferredBlock<BlockTile<TileModifiedMatrix>> MODIFIED_MATRIX =
            BLOCKS.register("modified_matrix", () -> new BlockTile<>(machine(), TilesIS.MODIFIED_MATRIX,
                    TileModifiedMatrix::new, null, null));

    // The jar's own drop carries the captured creature, so the plain drop is left out.
    public static final DeferredBlock<BlockJarSoul> JAR_SOUL =
            BLOCKS.registerBlock("jar_soul", BlockJarSoul::new, Properties.of().strength(0.3F).noOcclusion().noLootTable());

    /**
     * The beacon is a machine, although its render shape is a block model.
     */
    public static final DeferredBlock<BlockSoulBeacon> SOUL_BEACON =
            BLOCKS.registerBlock("soul_beacon", BlockSoulBeacon::new, machine());

    /**
     * The vis dynamo uses the machine preset, like the vat.
     */
    public static final DeferredBlock<BlockVisDynamo> VIS_DYNAMO =
            BLOCKS.registerBlock("vis_dynamo", BlockVisDynamo::new, machine());

    /**
     * This plain BlockTile needs no subclass and ticks on both sides.
     */
    public static final DeferredBlock<BlockTile<TileEssentiaDynamo>> ESSENTIA_DYNAMO =
            BLOCKS.register("essentia_dynamo", () -> new BlockTile<>(machine(), TilesIS.ESSENTIA_DYNAMO,
                    TileEssentiaDynamo::new, TileEssentiaDynamo::serverTick, TileEssentiaDynamo::clientTick));

    /**
     * The node monitor uses the machine preset, but gives its own block model.
     */
    public static final DeferredBlock<BlockNodeMonitor> NODE_MONITOR =
            BLOCKS.registerBlock("node_monitor", BlockNodeMonitor::new, machine());

    /**
     * The ethereal shard uses the machine preset.
     */
    public static final DeferredBlock<BlockEtherealShard> ETHEREAL_SHARD =
            BLOCKS.registerBlock("ethereal_shard", BlockEtherealShard::new, machine());

    /**
     * The amplifier and the stabilizer below share the machine preset and FACING placement.
     */
    public static final DeferredBlock<BlockTransductionAmplifier> TRANSDUCTION_AMPLIFIER =
            BLOCKS.registerBlock("transduction_amplifier", BlockTransductionAmplifier::new, machine());

    public static final DeferredBlock<BlockVortexStabilizer> VORTEX_STABILIZER =
            BLOCKS.registerBlock("vortex_stabilizer", BlockVortexStabilizer::new, machine());

    /**
     * The recombinator uses the machine preset and gets redstone through neighborChanged.
     */
    public static final DeferredBlock<BlockRecombinator> RECOMBINATOR =
            BLOCKS.registerBlock("recombinator", BlockRecombinator::new, machine());

    /** The pocket plane's exit, placed by PocketPlaneBuilder. */
    public static final DeferredBlock<BlockTile<TileVortex>> VORTEX =
            BLOCKS.register("vortex", () -> new BlockTile<>(fixture(), TilesIS.VORTEX,
                    TileVortex::new, TileVortex::serverTick, null));

    /**
     * The blood infuser uses the machine preset.
     */
    public static final DeferredBlock<BlockBloodInfuser> BLOOD_INFUSER =
            BLOCKS.registerBlock("blood_infuser", BlockBloodInfuser::new, machine());

    /** Placed by the illumination focus: an invisible light that anything may replace. */
    public static final DeferredBlock<BlockLight> LIGHT =
            BLOCKS.registerBlock("light", BlockLight::new,
                    Properties.of().instabreak().noCollission().replaceable().noLootTable().lightLevel(state -> 15));

    /**
     * fixture() gives new Properties, so adding light level 11 here changes only the portal. No
     * collision lets an entity enter the cell, which entityInside needs.
     */
    public static final DeferredBlock<BlockPortal> PORTAL =
            BLOCKS.registerBlock("portal", BlockPortal::new, fixture().lightLevel(state -> 11));

    /** Same id as its block entity, which saved worlds already store. */
    public static final DeferredBlock<BlockSlot> SLOT =
            BLOCKS.registerBlock("keystone_receptacle", BlockSlot::new, Properties.of().strength(2.0F));

    /**
     * The frame of an open gateway. Breaking it closes the gateway, which turns the cell back
     * into the frame block that then drops, so the gateway block itself drops nothing.
     */
    public static final DeferredBlock<BlockGatewayPortal> GATEWAY =
            BLOCKS.registerBlock("gateway", BlockGatewayPortal::new, Properties.of().strength(2.0F).noLootTable());

    /** The wall around a pocket plane. */
    public static final DeferredBlock<Block> VOID =
            BLOCKS.registerBlock("void", Block::new, Properties.of().strength(-1.0F, 3600000.0F));

    /** The ground of a pocket plane whose aspects call for no other terrain. */
    public static final DeferredBlock<Block> DUST =
            BLOCKS.registerBlock("dust", Block::new, Properties.of().strength(0.5F));
}
