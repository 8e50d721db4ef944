/*
 * Moves a captured creature's saved data between the jar item and the placed block. On placement
 * the compound under SoulJar.ENTITY_TAG is copied from the stack into the TileJarSoul. On removal
 * a new jar stack is built and that compound is written back under the same key. The tile never
 * ticks on either side.
 */
package fr.gardalio.isorropia.common.blocks;

import fr.gardalio.isorropia.common.infusion.SoulJar;
import fr.gardalio.isorropia.common.platform.StackData;
import fr.gardalio.isorropia.common.tiles.TileJarSoul;
import fr.gardalio.isorropia.common.tiles.TilesIS;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A placed soul jar. The creature saved in the jar stack moves into the tile when placed and back
 * into the dropped stack when broken.
 */
public class BlockJarSoul extends BlockTile<TileJarSoul> {
    public BlockJarSoul(BlockBehaviour.Properties properties) {
        // Both tickers are null, so neither side ticks the tile.
        super(properties, TilesIS.JAR_SOUL, TileJarSoul::new, null, null);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // If the stack has no ENTITY_TAG entry, the tile is left empty and the jar is placed as an
        // empty one.
        CompoundTag tag = StackData.read(stack);
        if (tag.contains(SoulJar.ENTITY_TAG) && level.getBlockEntity(pos) instanceof TileJarSoul jar)
            jar.setEntityData(tag.getCompound(SoulJar.ENTITY_TAG));
    }

    /**
     * The same-block test skips pure state changes, and the client check makes only the server
     * drop, so exactly one jar comes out.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // The block has no loot of its own: this is its only drop. It runs before super removes
        // the tile the creature is read from.
        if (!state.is(newState.getBlock()) && !level.isClientSide && level.getBlockEntity(pos) instanceof TileJarSoul jar) {
            // This is a fresh single jar, not the stack that was placed.
            ItemStack stack = new ItemStack(this);
            CompoundTag entity = jar.entityData();
            // An empty jar drops with no entity entry at all rather than an empty compound.
            if (!entity.isEmpty())
                StackData.update(stack, tag -> tag.put(SoulJar.ENTITY_TAG, entity));
            popResource(level, pos, stack);
        }
        // This must stay last, since the tile is read above and super clears it.
        super.onRemove(state, level, pos, newState, moved);
    }
}
