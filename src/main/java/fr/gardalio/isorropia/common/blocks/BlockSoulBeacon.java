/*
 * Binds the clicking player to this beacon by writing three entries into the player's persistent
 * data: a flag, the block's coordinates and its dimension id. The write happens on the server
 * only. Only the client gets a ticker.
 */
package fr.gardalio.isorropia.common.blocks;

import fr.gardalio.isorropia.common.tiles.TileSoulBeacon;
import fr.gardalio.isorropia.common.tiles.TilesIS;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The soul beacon. A click binds the player to it: SoulBeacon reads the binding when the player
 * takes a deadly hit and pulls them back into the vat below the beacon.
 */
public class BlockSoulBeacon extends BlockTile<TileSoulBeacon> {
    public BlockSoulBeacon(BlockBehaviour.Properties properties) {
        // Only the beam moves, on the client.
        super(properties, TilesIS.SOUL_BEACON, TileSoulBeacon::new, null, TileSoulBeacon::clientTick);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The block is a plain model; the renderer only adds the beam.
        return RenderShape.MODEL;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client writes nothing and only reports success so the arm swings.
        if (!level.isClientSide) {
            // A new binding replaces the old one; the vat is only checked when the revive happens.
            CompoundTag data = player.getPersistentData();
            // These key names are how the binding is found when it is read back, so they must stay
            // the same.
            data.putBoolean("soulBeacon", true);
            // For example, a beacon at (10, 64, -5) stores [10, 64, -5], in x, y, z order.
            data.putIntArray("soulBeaconCoords", new int[] {pos.getX(), pos.getY(), pos.getZ()});
            // This stores the full dimension id with its namespace, such as "minecraft:overworld".
            data.putString("soulBeaconDim", level.dimension().location().toString());
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
