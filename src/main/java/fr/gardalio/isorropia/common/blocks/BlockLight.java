/*
 * Keeps colour and solar mode as block state, so changing either swaps the block state instead of
 * editing the TileLight. Every placed block gets a tile, but only the client gives it a ticker, so
 * the server runs no per-tick logic for it. Placement always treats the block as replaceable, and
 * the ignition in entityInside is its only effect on entities.
 */
package fr.gardalio.isorropia.common.blocks;

import fr.gardalio.isorropia.common.tiles.TileLight;
import fr.gardalio.isorropia.common.tiles.TilesIS;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * An invisible light block with one of sixteen colours. In SOLAR mode it sets
 * undead that enter it on fire.
 */
public class BlockLight extends Block implements EntityBlock {
    /**
     * Has sixteen entries, one for each COLOUR value from 0 to 15, so a COLOUR value can index it
     * directly.
     */
    public static final int[] COLOURS = {
            0x1E1B1B, 0xB3312C, 0x3B511A, 0x51301A, 0x253192, 0x7B2FBE,
            0x287697, 0xABABAB, 0x434343, 0xD88198, 0x41CD34, 0xDECF2A,
            0x6689D3, 0xC354CD, 0xEB8844, 0xF0F0F0
    };

    /**
     * Its range matches the length of COLOURS, so a value outside 0 to 15 cannot be set.
     */
    public static final IntegerProperty COLOUR = IntegerProperty.create("colour", 0, 15);
    public static final BooleanProperty SOLAR = BooleanProperty.create("solar");

    /**
     * A cube from 4.8 to 11.2 on every axis, 6.4 pixels wide and centred in the block.
     */
    private static final VoxelShape SHAPE = Block.box(4.8, 4.8, 4.8, 11.2, 11.2, 11.2);
    /**
     * Passed to igniteForSeconds, which sets 100 ticks of fire. entityInside runs again while the
     * entity stays inside, which keeps topping the burn back up.
     */
    private static final int BURN_SECONDS = 5;

    public BlockLight(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(COLOUR, 0).setValue(SOLAR, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(COLOUR, SOLAR);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // INVISIBLE skips drawing the block model.
        return RenderShape.INVISIBLE;
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TileLight(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The server gets null, as does every other entity type, which keeps the cast to TileLight
        // valid.
        return level.isClientSide && type == TilesIS.LIGHT.get()
                ? (lvl, pos, st, be) -> TileLight.clientTick(lvl, pos, st, (TileLight) be)
                : null;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        // Always true, so any placement aimed at this block overwrites it.
        return true;
    }

    @Override
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Non-solar lights never ignite anything. The pattern match skips non-living entities, and
        // the tag check spares living ones outside the undead tag.
        if (state.getValue(SOLAR) && entity instanceof LivingEntity living && living.getType().is(EntityTypeTags.UNDEAD))
            living.igniteForSeconds(BURN_SECONDS);
    }
}
