/*
 * Drives the chain from aura node to pocket plane through real block use in the shared game. A
 * powered transduction amplifier tears a node into a vortex, stabilizers beam at it, and a full
 * vortex held on all six sides collapses once one stabilizer loses power. A keystone binds to that
 * plane's exit, and a keystone plus a wand in a framed receptacle open a two-way gateway. The
 * helpers place, tear and stabilize act as the player does, so each block's own placement logic
 * runs. LEVEL and POCKET are shared by every test, so each test works only at its own site with
 * its own player.
 */
package fr.gardalio.isorropia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.api.node.AuraNodeView;
import dev.tc4port.thaumcraft.registry.TCBlocks;

import fr.gardalio.isorropia.common.IsorropiaAspects;
import fr.gardalio.isorropia.common.blocks.BlocksIS;
import fr.gardalio.isorropia.common.items.ItemKeystone;
import fr.gardalio.isorropia.common.tiles.TilePortal;
import fr.gardalio.isorropia.common.tiles.TileSlot;
import fr.gardalio.isorropia.common.tiles.TileTransductionAmplifier;
import fr.gardalio.isorropia.common.tiles.TileVortex;
import fr.gardalio.isorropia.common.tiles.TileVortexStabilizer;
import fr.gardalio.isorropia.common.world.PocketPlane;
import fr.gardalio.isorropia.common.world.PocketPlaneBuilder;
import fr.gardalio.isorropia.common.world.PocketPlaneStore;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J19, J22, J23: from an aura node to a vortex, a pocket plane, its keystone and its gateway. */
class PlaneTest {

    private static final ServerLevel LEVEL = TestGame.level();
    /**
     * The level that every pocket plane is built in; PocketPlane.exit and PocketPlane.anchor
     * positions are read in this level.
     */
    private static final ServerLevel POCKET = PocketPlane.level(TestGame.host().server());
    private static final AspectId AER = VisChannel.AER.aspect();

    /** The player places the block against the given face of the block at {@code against}. */
    private static void place(ServerPlayer player, Block block, BlockPos against, Direction face) {
        // The hit sits at the centre of the against block on the given face, so the new block
        // lands at against.relative(face). The main hand is overwritten first, so anything it held
        // is lost.
        TestGame.hold(player, new ItemStack(block));
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(against), face, against, false));
    }

    /** A powered amplifier set against the node's east face, run until the node gives way. */
    private static void tear(ServerPlayer player, BlockPos node, Map<AspectId, Integer> vis) {
        // The amplifier placed against the east face lands at node.east(), and the redstone block
        // at node + 2 east sits right behind it, powering it.
        TestGame.node(node, vis);
        place(player, BlocksIS.TRANSDUCTION_AMPLIFIER.get(), node, Direction.EAST);
        LEVEL.setBlock(node.offset(2, 0, 0), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        // Stopping one tick short of TileTransductionAmplifier.FULL and checking that the node
        // still stands proves the node gives way exactly on the FULL-th tick, not earlier.
        TestGame.host().tick(TileTransductionAmplifier.FULL - 1);
        assertInstanceOf(AuraNodeView.class, LEVEL.getBlockEntity(node));
        TestGame.host().tick(1);
    }

    /** A stabilizer placed against a redstone block {@code side} of the vortex, two blocks out, facing it. */
    private static BlockPos stabilize(ServerPlayer player, BlockPos vortex, Direction side) {
        // For side UP and a vortex at y, the redstone goes to y + 3 and the stabilizer, placed
        // against its lower face, lands at y + 2 between the two.
        LEVEL.setBlock(vortex.relative(side, 3), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        place(player, BlocksIS.VORTEX_STABILIZER.get(), vortex.relative(side, 3), side.getOpposite());
        return vortex.relative(side, 2);
    }

    @SuppressWarnings("unchecked")
    @Test
    void poweredAmplifierTearsTheNodeIntoAVortexAPoweredStabilizerBeamsAt() {
        final BlockPos site = TestGame.site();
        final ServerPlayer player = TestGame.player(site.offset(0, 0, 3));
        // The node lies one block above the floor, with seven aer and zero terra; the amplifier
        // ends at site + (1, 1, 0) and its redstone at site + (2, 1, 0).
        tear(player, site.above(), Map.of(AER, 7, VisChannel.TERRA.aspect(), 0));
        final TileVortex vortex = (TileVortex) LEVEL.getBlockEntity(site.above());
        // The zero terra entry is absent from the vortex's map, so zero amounts do not carry over
        // from the node.
        assertEquals(Map.of(AER, 7), vortex.aspectMap());
        final BlockPos at = stabilize(player, site.above(), Direction.UP);
        // Two ticks pass before the stabilizer reports power, a beam end at the vortex and a beam
        // counted on the vortex.
        TestGame.host().tick(2);
        final TileVortexStabilizer stabilizer = (TileVortexStabilizer) LEVEL.getBlockEntity(at);
        assertTrue(stabilizer.isRedstoned());
        assertEquals(site.above(), stabilizer.beamEnd());
        assertEquals(1, vortex.beams());
        // Drawn from the stabilizer's corner, the beam runs down the two blocks to the vortex.
        final var buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        // The buffer source is shared by the whole client, so its map is cleared to count only the
        // vertices this render writes.
        buffers.buffers.clear();
        ((BlockEntityRenderer<TileVortexStabilizer>) TestGame.tileRenderers().get(stabilizer.getType()))
                .render(stabilizer, 0.0F, new PoseStack(), buffers, 0xF000F0, 0);
        final var vertices = buffers.buffers.values().stream().flatMap(b -> b.vertices.stream()).toList();
        // Vertices are relative to the stabilizer's block origin: x and z within one block of the
        // centre 0.5, and y from above -2 (the vortex two blocks down) to below 1.5. The list must
        // also be non-empty, so an empty render cannot pass.
        assertTrue(!vertices.isEmpty() && vertices.stream().allMatch(v -> Math.abs(v.x - 0.5F) < 1.0F
                && v.y > -2.0F && v.y < 1.5F && Math.abs(v.z - 0.5F) < 1.0F));
    }

    @Test
    void heldVortexCollapsesIntoAPocketPlaneWhoseExitBindsAKeystone() {
        final BlockPos site = TestGame.site();
        final ServerPlayer player = TestGame.player(site.offset(0, 0, 4));
        // The node is four blocks up, so the downward stabilizer at node - 2 and its redstone at
        // node - 3 still sit above the stone floor.
        final BlockPos node = site.offset(0, 4, 0);
        tear(player, node, Map.of(AER, 8, VisChannel.IGNIS.aspect(), 4));
        // tear leaves the amplifier at node.east() and its redstone at node + 2 east, which is
        // where the east stabilizer must go, so both are cleared first.
        LEVEL.setBlock(node.east(), Blocks.AIR.defaultBlockState(), 3);
        LEVEL.setBlock(node.offset(2, 0, 0), Blocks.AIR.defaultBlockState(), 3);
        for (Direction side : Direction.values()) stabilize(player, node, side);
        final TileVortex vortex = (TileVortex) LEVEL.getBlockEntity(node);
        // Running three ticks past TileVortex.FULL shows the count stops at FULL, and planeId
        // stays -1 while every stabilizer is still powered.
        TestGame.host().tick(TileVortex.FULL + 3);
        assertEquals(TileVortex.FULL, vortex.count());
        assertEquals(-1, vortex.planeId());
        // The stabilizer above loses its power: the full vortex collapses into a plane.
        LEVEL.setBlock(node.offset(0, 3, 0), Blocks.STONE.defaultBlockState(), 3);
        // The top stabilizer's redstone was at node + 3 up. Once it is gone, COLLAPSE_TICKS plus
        // three ticks leave the vortex holding a plane id.
        TestGame.host().tick(TileVortex.COLLAPSE_TICKS + 3);
        final int id = vortex.planeId();
        // The plane keeps exactly the vortex's aspects, eight aer and four ignis: twelve units in
        // all.
        assertEquals(Map.of(AER, 8, VisChannel.IGNIS.aspect(), 4),
                PocketPlaneStore.get(TestGame.host().server()).plane(id).aspects());
        // The exit in the pocket level carries the same id as the vortex outside, linking the two
        // ends.
        final TileVortex exit = (TileVortex) POCKET.getBlockEntity(PocketPlane.exit(id));
        assertEquals(id, exit.planeId());
        // Twelve aspect units make the smallest plane: its void wall 32 blocks out.
        assertTrue(POCKET.getBlockState(PocketPlane.anchor(id).offset(32, 0, 0)).is(BlocksIS.VOID.get()));
        // Inside the wall, one shell per aspect from the outside in: terra's stone, then vitreus's glass.
        final BlockPos shells = PocketPlane.anchor(PocketPlaneBuilder.create(POCKET, PocketPlaneStore.get(TestGame.host().server()), "Shells",
                Map.of(IsorropiaAspects.TERRA, 6, IsorropiaAspects.VITREUS, 6), Level.OVERWORLD, site));
        assertTrue(POCKET.getBlockState(shells.offset(0, 31, 0)).is(Blocks.STONE) && POCKET.getBlockState(shells.offset(0, 30, 0)).is(Blocks.GLASS));
        // A blank keystone binds to the exit inside the plane, not to the vortex outside.
        final ItemStack keystone = ItemKeystone.blank();
        TestGame.hold(player, keystone);
        // Using the blank keystone on the vortex in the overworld leaves it unbound.
        TestGame.useOn(player, node);
        assertEquals(-1, ItemKeystone.boundPlane(keystone));
        final BlockPos exitPos = PocketPlane.exit(id);
        // The player stands two blocks south of the exit inside the pocket level, within reach of
        // it.
        player.teleportTo(POCKET, exitPos.getX() + 0.5, exitPos.getY(), exitPos.getZ() + 2.5, 0, 0);
        TestGame.useOn(player, exitPos);
        // The assertion reads the original stack variable, so binding must change the held stack
        // itself.
        assertEquals(id, ItemKeystone.boundPlane(keystone));
    }

    @Test
    void boundKeystoneAndWandOpenAGatewayBothWaysUntilItsFrameBreaks() {
        final BlockPos site = TestGame.site();
        final PocketPlaneStore store = PocketPlaneStore.get(TestGame.host().server());
        // The plane is built directly with four aer and four motus, tied back to the overworld at
        // this site.
        final int id = PocketPlaneBuilder.create(POCKET, store, "Gate", Map.of(AER, 4, IsorropiaAspects.MOTUS, 4), Level.OVERWORLD, site);
        // Thaumium corners, arcane stone around, the receptacle top centre, 3x3 open below it.
        final BlockPos slot = site.offset(0, 4, 0);
        // With h from -2 to 2 and v from -4 to 0, the frame is five by five: both side and edge
        // gives thaumium, as at (-2, 0); one of them gives arcane stone, as at (0, -4). Cells with
        // h from -1 to 1 and v from -3 to -1 stay open.
        for (int h = -2; h <= 2; h++) {
            for (int v = -4; v <= 0; v++) {
                final boolean side = h == -2 || h == 2, edge = v == 0 || v == -4;
                if (side || edge) LEVEL.setBlock(slot.offset(h, v, 0), (side && edge
                        ? TCBlocks.byId("thaumium_block") : TCBlocks.byId("arcane_stone")).get().defaultBlockState(), 3);
            }
        }
        // The receptacle replaces the arcane stone that the loop put at h = 0, v = 0.
        LEVEL.setBlock(slot, BlocksIS.SLOT.get().defaultBlockState(), 3);
        final ServerPlayer player = TestGame.player(site.offset(0, 0, 3));
        TestGame.hold(player, ItemKeystone.of(store.plane(id)));
        TestGame.useOn(player, slot);
        // Using the bound keystone on the receptacle takes it out of the hand.
        assertTrue(player.getMainHandItem().isEmpty());
        final ItemStack wand = TestGame.wand(25000);
        TestGame.hold(player, wand);
        TestGame.useOn(player, slot);
        // The wand holds 25000 centivis on every channel. Opening spends all of its ordo, and a
        // portal block fills the bottom-right open cell at slot + (1, -3, 0).
        assertEquals(0, TestGame.vis(wand, VisChannel.ORDO));
        assertTrue(LEVEL.getBlockState(slot.offset(1, -3, 0)).is(BlocksIS.PORTAL.get()));
        // Into the plane through a cell, and back through a cell of the plane's side.
        player.teleportTo(LEVEL, slot.getX() + 0.5, slot.getY() - 3, slot.getZ() + 0.5, 0, 0);
        TestGame.host().tick(1);
        assertEquals(PocketPlane.LEVEL, player.level().dimension());
        // Where the player arrived inside; the plane's return cell is found two blocks north of
        // it.
        final Vec3 landed = player.position();
        // Inside, the plane's motus keeps the player fast.
        TestGame.host().tick(100);
        assertTrue(player.hasEffect(MobEffects.MOVEMENT_SPEED));
        player.teleportTo(POCKET, landed.x, landed.y, landed.z - 2, 0, 0);
        TestGame.host().tick(1);
        assertEquals(Level.OVERWORLD, player.level().dimension());
        // Coming back sets the player two blocks south of the frame's bottom-centre cell, at slot
        // + (0, -3, 2).
        assertEquals(slot.offset(0, -3, 2), player.blockPosition());
        // Creatures cross too: a pig into the plane, a cow out of it.
        final Pig pig = EntityType.PIG.create(LEVEL);
        pig.moveTo(slot.getX() + 0.5, slot.getY() - 3, slot.getZ() + 0.5, 0, 0);
        LEVEL.addFreshEntity(pig);
        final Cow cow = EntityType.COW.create(POCKET);
        cow.moveTo(landed.x, landed.y, landed.z - 2, 0, 0);
        POCKET.addFreshEntity(cow);
        TestGame.host().tick(1);
        // Each creature is found by UUID at the far end, exactly once, and is removed at its
        // start: the pig at the landing block, the cow where the player came out.
        assertTrue(POCKET.getEntitiesOfClass(Pig.class, new AABB(BlockPos.containing(landed.x, landed.y, landed.z)),
                p -> p.getUUID().equals(pig.getUUID())).size() == 1 && pig.isRemoved());
        assertTrue(LEVEL.getEntitiesOfClass(Cow.class, new AABB(slot.offset(0, -3, 2)),
                c -> c.getUUID().equals(cow.getUUID())).size() == 1 && cow.isRemoved());
        // Breaking the left side block of the frame, at h = -2, v = -2, closes the gateway. The
        // receptacle reports it shut, the portal cells turn to air and the plane's firstFreePortal
        // reads 1.
        player.gameMode.destroyBlock(slot.offset(-2, -2, 0));
        assertFalse(((TileSlot) LEVEL.getBlockEntity(slot)).portalOpen());
        assertTrue(LEVEL.getBlockState(slot.offset(1, -3, 0)).isAir());
        assertEquals(1, store.plane(id).firstFreePortal());
        // A cell not yet linked stays unlinked through its update tag.
        final TilePortal unlinked = new TilePortal(slot, BlocksIS.PORTAL.get().defaultBlockState());
        // The cell has no level and has never been linked, so a round trip through its own update
        // tag must leave its destination null.
        unlinked.handleUpdateTag(unlinked.getUpdateTag(LEVEL.registryAccess()), LEVEL.registryAccess());
        assertNull(unlinked.destination());
    }
}
