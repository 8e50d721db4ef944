/*
 * Defines one cell of the curative vat, whose VARIANT property records which part of the vat the
 * cell is. The shape check looks one and two blocks up for a TOP cell of this same block. That
 * makes the two WALL cells stacked under the top centre hollow, while every other cell stays a
 * full cube. Item use goes to the tile's master, so a jar used on any cell reaches the one vat.
 * Only the server side gets a ticker.
 */
package fr.gardalio.isorropia.common.blocks;

import fr.gardalio.isorropia.common.tiles.TileVat;
import fr.gardalio.isorropia.common.tiles.TilesIS;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A block of a formed curative vat. VatStructure places one per cell of the 3x3x4 pattern, each
 * with its own TileVat; the TOP block's tile is the master, which RenderVat draws the whole vat from.
 */
public class BlockCurativeVat extends BlockTile<TileVat> {
    /** Where in the vat a block sits. */
    public enum Type implements StringRepresentable {
        /** The whole bottom layer. */
        BASE,
        /** The rings of the upper layers and the two centre cells under the TOP. */
        WALL,
        /** The centre of the top layer. */
        TOP;

        /**
         * Gives the blockstate value, so BASE is stored as "base"; Locale.ROOT keeps the lowering
         * the same under every system locale.
         */
        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Every vat cell carries this, with the values base, wall and top.
     */
    public static final EnumProperty<Type> VARIANT = EnumProperty.create("variant", Type.class);

    public BlockCurativeVat(BlockBehaviour.Properties properties) {
        // Only the master works, and only on the server.
        super(properties, TilesIS.VAT, TileVat::new, TileVat::serverTick, null);
        // BASE is only the default; whatever places a WALL or TOP cell has to set the value
        // itself.
        registerDefaultState(stateDefinition.any().setValue(VARIANT, Type.BASE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // VARIANT is the only property, so no other state field needs a default.
        builder.add(VARIANT);
    }

    /**
     * For example, with the TOP at y=3, a WALL at y=2 finds it one block up and a WALL at y=1
     * finds it two blocks up, so both are hollow. A ring WALL with another WALL or air above it is
     * a full cube, and BASE is always a full cube.
     */
    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The two centre cells under the TOP are the water the creature floats in: it must neither
        // collide with nor suffocate in them.
        return state.getValue(VARIANT) == Type.WALL && (isTop(level, pos.above()) || isTop(level, pos.above().above()))
                ? Shapes.empty() : Shapes.block();
    }

    /**
     * The state.is(this) test comes first because getValue throws on a state that lacks VARIANT,
     * as any other block's state does.
     */
    private boolean isTop(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.is(this) && state.getValue(VARIANT) == Type.TOP;
    }

    /**
     * A null master, or a releaseJar that returns false, leaves the click to normal handling. On
     * success sidedSuccess lets the client swing the arm and the server just consume the use.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Any block of the vat takes a filled soul jar: its creature goes into the water.
        if (level.getBlockEntity(pos) instanceof TileVat vat && vat.master() != null && vat.master().releaseJar(player, stack))
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        // The click falls through to the block's empty-hand handling.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }
}
