package fr.gardalio.isorropia.common.tiles;

import dev.tc4port.thaumcraft.api.ThaumcraftApiHelper;
import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.api.aspect.VisConsumptionContext;
import dev.tc4port.thaumcraft.api.aspect.VisCost;
import dev.tc4port.thaumcraft.registry.TCBlocks;
import dev.tc4port.thaumcraft.registry.TCSounds;

import fr.gardalio.isorropia.common.blocks.BlockGatewayPortal;
import fr.gardalio.isorropia.common.blocks.BlockSlot;
import fr.gardalio.isorropia.common.blocks.BlocksIS;
import fr.gardalio.isorropia.common.world.PocketGateways;
import fr.gardalio.isorropia.common.world.PocketPlane;
import fr.gardalio.isorropia.common.world.PocketPlaneStore;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Tile entity of a gateway slot. Remembers which plane keystone sits in the mould; with a wand it
 * can open a portal to the pocket plane inside a complete frame.
 */
public class TileSlot extends BlockEntity {

    /** Vis drawn per channel to force the portal open. */
    private static final Map<VisChannel, Integer> GATEWAY_COST = Map.of(
            VisChannel.AER, 250,
            VisChannel.TERRA, 250,
            VisChannel.IGNIS, 250,
            VisChannel.AQUA, 250,
            VisChannel.ORDO, 250,
            VisChannel.PERDITIO, 250);

    private boolean hasKeystone;

    /** Whether a portal is currently forced into this slot. */
    private boolean portalOpen;

    /** The plane this slot's keystone links to; {@code -1} while the mould is empty. */
    private int planeId = -1;

    /** Keystone colour recorded at insertion. */
    private int planeColour = 0xFFFFFF;

    /** The portal of plane {@link #planeId} this gateway uses, assigned at forcing time. */
    private int which;

    /** Which axis the frame runs along, so breaking the slot knows how to dismantle the portal. */
    private boolean xAligned;

    public TileSlot(BlockPos pos, BlockState state) {
        super(TilesIS.GATEWAY_SLOT.get(), pos, state);
    }

    public boolean hasKeystone() {
        return hasKeystone;
    }

    public boolean portalOpen() {
        return portalOpen;
    }

    public int planeId() {
        return planeId;
    }

    public int planeColour() {
        return planeColour;
    }

    public int which() {
        return which;
    }

    /** Records the keystone that now sits in the mould. */
    public void insertKeystone(int planeId, int planeColour) {
        this.hasKeystone = true;
        this.planeId = planeId;
        this.planeColour = planeColour;

        sync();
    }

    /** Removes the keystone and returns the plane it linked to. */
    public int removeKeystone() {
        // planeId is kept, so the return value is the plane just removed and destroyPortal can
        // still reach its counterpart.
        this.hasKeystone = false;

        sync();

        return this.planeId;
    }

    /** Draws GATEWAY_COST from the player's wand and forces the portal open. */
    public void makePortal(ItemStack wand, Player player) {
        // Runs only on the server, and only with a keystone and a plane id.
        if (level == null || level.isClientSide
                || !hasKeystone || planeId < 0
                || !(level instanceof ServerLevel source)
                || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        PocketPlaneStore store = PocketPlaneStore.get(serverPlayer.getServer());

        // No free portal left on this plane.
        int which = PocketGateways.firstAvailablePortal(store, planeId);
        // 0 from firstAvailablePortal means the plane has no free portal, and then nothing is
        // drawn or built.
        if (which == 0) {
            return;
        }

        VisCost cost = VisCost.ofWholeVis(GATEWAY_COST);
        // Only simulated here, so nothing is taken from the wand if the frame check below fails.
        // The real draw comes after the blocks are placed.
        if (!ThaumcraftApiHelper.consumeVisFromWand(wand, player, cost, VisAction.SIMULATE,
                VisConsumptionContext.CRAFTING).affordable()) {
            return;
        }

        // The frame may run along the X axis or the Z axis of the slot; X is tried first.
        final boolean xAligned;
        // When both frames are complete, the X frame wins. The chosen axis is saved so that
        // destroyPortal rebuilds the same frame.
        if (checkPortalX()) {
            xAligned = true;
        } else if (checkPortalZ()) {
            xAligned = false;
        } else {
            return; // no complete frame
        }
        this.xAligned = xAligned;

        // After the frame check, the 15 ring cells besides the slot are the only non-air cells, so
        // indices run 0..14. Column -2 gets 0..4, column -1 gets 5 and 6, column 0 only its bottom
        // cell as 7, column 1 gets 8 and 9, and column 2 gets 10..14.
        int frameIndex = 0;

        // Column by column, top down: frame cells become gateway blocks, empty cells portal blocks.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int horizontal = -2; horizontal <= 2; horizontal++) {
            for (int vertical = 0; vertical >= -4; vertical--) {
                if (horizontal == 0 && vertical == 0) {
                    continue;
                }

                if (xAligned) {
                    pos.set(worldPosition.getX() + horizontal, worldPosition.getY() + vertical,
                            worldPosition.getZ());
                } else {
                    pos.set(worldPosition.getX(), worldPosition.getY() + vertical,
                            worldPosition.getZ() + horizontal);
                }

                BlockState existing = level.getBlockState(pos);
                if (!existing.isAir()) {
                    // Each frame cell gets its own variant, capped at 14.
                    BlockState frame = BlocksIS.GATEWAY.get().defaultBlockState().setValue(BlockGatewayPortal.VARIANT,
                            Math.min(14, frameIndex));
                    frame = frame.setValue(BlockGatewayPortal.ALIGNED, xAligned);
                    level.setBlock(pos, frame, Block.UPDATE_ALL);

                    frameIndex++;
                } else {
                    // Only the nine interior cells are air here.
                    level.setBlock(pos, BlocksIS.PORTAL.get().defaultBlockState(),
                            Block.UPDATE_ALL);
                }
            }
        }

        // Remember the claimed portal and build its counterpart in the pocket plane.
        this.which = which;
        this.portalOpen = true;

        MinecraftServer server = source.getServer();
        ServerLevel isorropia = PocketPlane.level(server);
        if (isorropia != null) {
            // y - 2 is the middle row of the interior, which spans rows -1..-3 below the slot. The
            // source dimension goes along with it. If the pocket plane level is absent, the frame
            // still opens here and the vis is still drawn.
            PocketGateways.makePortal(isorropia, store, planeId, which,
                    worldPosition.getX(), worldPosition.getY() - 2, worldPosition.getZ(), source.dimension());
        }

        ThaumcraftApiHelper.consumeVisFromWand(wand, player, cost, VisAction.EXECUTE,
                VisConsumptionContext.CRAFTING);

        level.playSound(null, worldPosition.getX() + 0.5, worldPosition.getY() + 0.5,
                worldPosition.getZ() + 0.5, TCSounds.WAND.get(), SoundSource.BLOCKS, 1.0F, 1.0F);

        sync();
    }

    /** Dismantles an open portal, restoring the plain frame and clearing its interior. */
    public void destroyPortal() {
        // Nothing to undo unless a portal was forced.
        if (level == null || level.isClientSide || !portalOpen) {
            return;
        }

        Block metalBlock = TCBlocks.byId("thaumium_block").get();
        Block stoneBlock = TCBlocks.byId("arcane_stone").get();

        for (int horizontal = -2; horizontal <= 2; horizontal++) {
            for (int vertical = 0; vertical >= -4; vertical--) {
                if (horizontal == 0 && vertical == 0) {
                    continue;
                }

                // Uses the axis saved at forcing time, so it still works after a reload.
                BlockPos pos = xAligned
                        ? worldPosition.offset(horizontal, vertical, 0)
                        : worldPosition.offset(0, vertical, horizontal);
                // Every ring cell is rewritten to its frame block whatever it now holds, and every
                // interior cell is set to air.
                boolean ring = isRingCell(horizontal, vertical);
                if (ring) {
                    Block frame = isCornerCell(horizontal, vertical) ? metalBlock : stoneBlock;
                    level.setBlock(pos, frame.defaultBlockState(), Block.UPDATE_ALL);
                } else {
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }

        // Remove the counterpart portal in the pocket plane.
        if (level instanceof ServerLevel source) {
            ServerLevel isorropia = PocketPlane.level(source.getServer());
            // A planeId below 0 leaves no plane to clean up.
            if (isorropia != null && planeId >= 0) {
                PocketGateways.destroyPortal(isorropia,
                        PocketPlaneStore.get(source.getServer()), planeId, which);
            }
        }

        level.playSound(null, worldPosition.getX() + 0.5, worldPosition.getY() + 0.5,
                worldPosition.getZ() + 0.5, TCSounds.WAND_FAIL.get(), SoundSource.BLOCKS, 1.0F, 1.0F);

        // Cleared only after the counterpart is gone; sync then sends the change.
        this.portalOpen = false;

        sync();
    }

    private static boolean isRingCell(int x, int y) {
        if (x == 0 && y == 0) {
            return false; // the slot itself
        }

        // Frame coordinates put the slot at (0, 0). Rows 0 and -4 are the top and bottom, columns
        // -2 and 2 are the sides. That gives a 5x5 ring of 16 cells, 15 without the slot.
        return y == 0 || y == -4 || x == -2 || x == 2;
    }

    /** The four corners of the ring are worked in thaumium, the rest in arcane stone. */
    private static boolean isCornerCell(int x, int y) {
        return (x == -2 || x == 2) && (y == 0 || y == -4);
    }

    /** The 3x3 interior below the slot must be clear before a portal can form along X. */
    private boolean checkPortalX() {
        // The interior is x -1..1 and y -1..-3, and any non-air block fails the check.
        for (int y = -1; y >= -3; y--) {
            for (int x = -1; x <= 1; x++) {
                BlockState state = level.getBlockState(worldPosition.offset(x, y, 0));
                if (!state.isAir()) {
                    return false;
                }
            }
        }

        return checkRing(true);
    }

    /** The 3x3 interior below the slot must be clear before a portal can form along Z. */
    private boolean checkPortalZ() {
        for (int y = -1; y >= -3; y--) {
            for (int z = -1; z <= 1; z++) {
                BlockState state = level.getBlockState(worldPosition.offset(0, y, z));
                if (!state.isAir()) {
                    return false;
                }
            }
        }

        return checkRing(false);
    }

    /** Checks the frame ring: thaumium corners and arcane stone elsewhere. */
    private boolean checkRing(boolean alongX) {
        Block metalBlock = TCBlocks.byId("thaumium_block").get();
        Block stoneBlock = TCBlocks.byId("arcane_stone").get();

        for (int horizontal = -2; horizontal <= 2; horizontal++) {
            for (int vertical = 0; vertical >= -4; vertical--) {
                if (!isRingCell(horizontal, vertical)) {
                    continue;
                }

                BlockPos pos = alongX
                        ? worldPosition.offset(horizontal, vertical, 0)
                        : worldPosition.offset(0, vertical, horizontal);
                BlockState state = level.getBlockState(pos);
                Block expected = isCornerCell(horizontal, vertical) ? metalBlock : stoneBlock;
                if (!state.is(expected)) {
                    return false;
                }
            }
        }

        return true;
    }

    private void sync() {
        setChanged();

        if (level != null && !level.isClientSide) {
            // setBlock sends nothing when the state is unchanged, so the explicit update still
            // pushes the tile data to clients.
            BlockState state = getBlockState().setValue(BlockSlot.FILLED, hasKeystone);

            level.setBlock(worldPosition, state, Block.UPDATE_CLIENTS);
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag compound, HolderLookup.Provider provider) {
        super.saveAdditional(compound, provider);

        compound.putBoolean("hasKeystone", hasKeystone);
        compound.putBoolean("portalOpen", portalOpen);
        compound.putInt("plane", planeId);
        compound.putInt("planeColour", planeColour);
        compound.putInt("which", which);
        compound.putBoolean("aligned", xAligned);
    }

    @Override
    protected void loadAdditional(CompoundTag compound, HolderLookup.Provider provider) {
        super.loadAdditional(compound, provider);

        hasKeystone = compound.getBoolean("hasKeystone");
        portalOpen = compound.getBoolean("portalOpen");
        planeId = compound.getInt("plane");
        // Tags without the key fall back to white, matching the field default.
        planeColour = compound.contains("planeColour") ? compound.getInt("planeColour") : 0xFFFFFF;
        which = compound.getInt("which");
        xAligned = compound.getBoolean("aligned");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        // The update tag is the full save, so clients see hasKeystone, planeColour and portalOpen.
        saveAdditional(tag, provider);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider provider) {
        loadAdditional(tag, provider);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
