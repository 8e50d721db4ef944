/*
 * Routes every way of handling a gateway receptacle into the TileSlot: item clicks, wand clicks,
 * empty-hand clicks and breaking. Item use and the wand-target hook both call the one private use,
 * so a click acts the same whichever path it takes. Taking the keystone out, by hand or by
 * breaking the block, goes through takeKeystone. That method empties the slot, closes the gateway
 * and rebuilds the keystone stack. State changes to the tile happen on the server, while the
 * client only reports success.
 */
package fr.gardalio.isorropia.common.blocks;

import dev.tc4port.thaumcraft.api.focus.behavior.FocusUseContext;
import dev.tc4port.thaumcraft.api.focus.behavior.FocusUseResult;
import dev.tc4port.thaumcraft.api.wand.WandApi;

import fr.gardalio.isorropia.common.compat.ThaumBridge;
import fr.gardalio.isorropia.common.items.ItemKeystone;
import fr.gardalio.isorropia.common.tiles.TileSlot;
import fr.gardalio.isorropia.common.tiles.TilesIS;
import fr.gardalio.isorropia.common.world.PocketPlaneStore;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The keystone receptacle at the top of a gateway frame. A bound keystone is seated with a click,
 * a wand then forces the gateway open, and an empty hand takes the keystone back, which closes the
 * gateway. Being a wand target lets a wand reach it even when its focus takes the click.
 */
public class BlockSlot extends BlockTile<TileSlot> implements ThaumBridge.WandTarget {
    /** Set by TileSlot while a keystone is seated; the model tints it with the plane's colour. */
    public static final BooleanProperty FILLED = BooleanProperty.create("filled");

    public BlockSlot(BlockBehaviour.Properties properties) {
        // The slot does nothing over time, so it has no ticker.
        super(properties, TilesIS.GATEWAY_SLOT, TileSlot::new, null, null);
        // The slot starts empty; FILLED is the only property.
        registerDefaultState(stateDefinition.any().setValue(FILLED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FILLED);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Unlike the machines, the receptacle is a plain block model.
        return RenderShape.MODEL;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // On false, the vanilla item path can go on to useWithoutItem for a main-hand click, so a
        // filled slot hands back its keystone when the held item is neither a wand nor a usable
        // keystone.
        return use(level, pos, player, hand, stack)
                ? ItemInteractionResult.sidedSuccess(level.isClientSide)
                : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    public FocusUseResult useWand(FocusUseContext context) {
        // A focus click that hit an entity or nothing is passed on.
        if (!(context.hit() instanceof BlockHitResult hit)) return FocusUseResult.PASS;
        Player player = context.player();
        // The stack is read from the hand the context names, so the wand that made the click is
        // the one checked.
        return ThaumBridge.wandResult(use(player.level(), hit.getBlockPos(), player, context.hand(),
                player.getItemInHand(context.hand())) ? InteractionResult.SUCCESS : InteractionResult.PASS);
    }

    /** A wand opens the gateway of a filled slot; a bound keystone fills an empty one. */
    private static boolean use(Level level, BlockPos pos, Player player, InteractionHand hand, ItemStack stack) {
        // Interaction is tried once per hand, so acting only for the main hand keeps one click
        // from seating or opening twice.
        if (hand != InteractionHand.MAIN_HAND || !(level.getBlockEntity(pos) instanceof TileSlot slot))
            return false;
        // A wand used on an empty slot returns false and does nothing.
        if (!WandApi.view(stack).isEmpty()) {
            if (!slot.hasKeystone()) return false;
            // makePortal checks the frame and the wand's vis itself, on the server only.
            slot.makePortal(stack, player);
            return true;
        }
        // A negative plane means the keystone is not bound. For example, plane 3 can be seated,
        // but plane -1, or any slot that already holds one, is refused.
        int plane = ItemKeystone.boundPlane(stack);
        if (!(stack.getItem() instanceof ItemKeystone) || plane < 0 || slot.hasKeystone()) return false;
        // The client returns true without changing anything, which gives the swing, while the
        // server seats the keystone. In creative mode the held stack is not used up.
        if (!level.isClientSide) {
            slot.insertKeystone(plane, ItemKeystone.boundColour(stack));
            if (!player.getAbilities().instabuild) stack.shrink(1);
        }
        return true;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // An empty slot, or a missing tile, lets the empty-hand click pass.
        if (!(level.getBlockEntity(pos) instanceof TileSlot slot) || !slot.hasKeystone()) return InteractionResult.PASS;
        if (level instanceof ServerLevel server) {
            ItemStack keystone = takeKeystone(server, slot);
            // If the inventory is full, the keystone is dropped by the player instead of being
            // lost.
            if (!player.getInventory().add(keystone)) player.drop(keystone, false);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // This runs while the slot still stands: TileSlot writes its own block state when it
        // changes, which from onRemove would put the broken slot back.
        if (level instanceof ServerLevel server && level.getBlockEntity(pos) instanceof TileSlot slot) {
            // With a keystone seated, the keystone pops out at the slot and the gateway closes.
            // Without one, only destroyPortal runs.
            if (slot.hasKeystone()) popResource(level, pos, takeKeystone(server, slot));
            else slot.destroyPortal();
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    /**
     * Takes the keystone out and closes the gateway it held open. The stack is rebuilt from the
     * plane, with the colour it had when seated.
     */
    private static ItemStack takeKeystone(ServerLevel level, TileSlot slot) {
        // removeKeystone hands back the plane id that was seated.
        int plane = slot.removeKeystone();
        // destroyPortal does nothing unless the gateway is open.
        slot.destroyPortal();
        // A plane the store no longer knows gives an empty name. planeColour is read after
        // removeKeystone, so the tile must still hold the colour at that point.
        PocketPlaneStore.Plane known = PocketPlaneStore.get(level.getServer()).plane(plane);
        return ItemKeystone.of(plane, known == null ? "" : known.name(), slot.planeColour());
    }
}
