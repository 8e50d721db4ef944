/*
 * Runs five machine blocks on the shared server level. The blood infuser is driven through its
 * client screen and brews an injection from jarred essentia. The essentia dynamo burns a jar into
 * the vis network, and the node monitor gives a redstone signal from the state of the aura node it
 * sits on. The recombinator fuses primal aspects across neighbouring nodes once it is powered, and
 * the solar light burns undead while showing motes on the client. node() is the shared setup: it
 * places an aura node if needed and sets its base and current vis through NodeApi, and jars come
 * from TestGame.jar.
 */
package fr.gardalio.isorropia;

import static fr.gardalio.isorropia.common.IsorropiaAspects.AER;
import static fr.gardalio.isorropia.common.IsorropiaAspects.IGNIS;
import static fr.gardalio.isorropia.common.IsorropiaAspects.LUX;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.api.client.ThaumcraftClientEffectsApi;
import dev.tc4port.thaumcraft.api.essentia.EssentiaTransferMode;
import dev.tc4port.thaumcraft.api.node.AuraNodeView;
import dev.tc4port.thaumcraft.api.node.NodeApi;
import dev.tc4port.thaumcraft.api.node.NodeVis;
import dev.tc4port.thaumcraft.api.node.VisNetworkApi;
import dev.tc4port.thaumcraft.api.player.PlayerKnowledgeApi;
import dev.tc4port.thaumcraft.common.JarBlockEntity;
import dev.tc4port.thaumcraft.registry.TCBlocks;

import fr.gardalio.isorropia.client.gui.BloodInfuserScreen;
import fr.gardalio.isorropia.common.blocks.BlockLight;
import fr.gardalio.isorropia.common.blocks.BlockNodeMonitor;
import fr.gardalio.isorropia.common.blocks.BlocksIS;
import fr.gardalio.isorropia.common.items.ItemsIS;
import fr.gardalio.isorropia.common.menu.BloodInfuserMenu;
import fr.gardalio.isorropia.common.tiles.TileBloodInfuser;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** J13, J14, J16, J17, J21: the machines. */
class MachineTest {

    private static final ServerLevel LEVEL = TestGame.level();

    /** An aura node whose base and current vis are the given amounts, set through the add-on's NodeApi. */
    private static AuraNodeView node(BlockPos pos, Map<AspectId, Integer> vis) {
        // The node is placed only if none is there, so a second call on the same position rewrites
        // the existing node in place and the monitor placed on top of it stays attached.
        if (!LEVEL.getBlockState(pos).is(TCBlocks.AURA_NODE)) LEVEL.setBlock(pos, TCBlocks.AURA_NODE.defaultBlockState(), 3);
        final AuraNodeView node = (AuraNodeView) LEVEL.getBlockEntity(pos);
        // The replacement names the node's current state as the one to replace, and the test stops
        // if the call reports failure.
        assertTrue(NodeApi.replaceLoadedState(LEVEL, pos, node.nodeState(),
                node.nodeState().withVis(new NodeVis(vis), new NodeVis(vis)), VisAction.EXECUTE));
        // The returned view is the live block entity, so later nodeState() reads show what the
        // machines did to it.
        return node;
    }

    @Test
    void bloodInfuserBottlesTheDialledBrewFromAJar() {
        final BlockPos site = TestGame.site();
        final BlockPos pos = site.above();
        // The client's own player, so the screen's clicks reach its server menu through the loopback.
        final ServerPlayer player = PacketDistributor.connected != null ? PacketDistributor.connected : TestGame.player(site);
        // Moves the player two blocks east of the machine, so it is in reach and not standing on
        // the jar.
        player.teleportTo(LEVEL, site.getX() + 2.5, site.getY(), site.getZ() + 0.5, 0, 0);
        final JarBlockEntity jar = TestGame.jar(site, AER, 5);
        LEVEL.setBlock(pos, BlocksIS.BLOOD_INFUSER.get().defaultBlockState(), 3);
        // AER must be known to the player, or it would not appear in the dial grid that the click
        // targets.
        PlayerKnowledgeApi.discoverAspect(player, AER);
        // An empty hand makes the click on the infuser open its screen.
        TestGame.hold(player, ItemStack.EMPTY);
        player.getInventory().setItem(0, new ItemStack(ItemsIS.SYRINGE_BLOOD.get()));

        TestGame.useOn(player, pos);
        final BloodInfuserScreen screen = (BloodInfuserScreen) Minecraft.getInstance().screen;
        player.containerMenu.clicked(37, 0, ClickType.QUICK_MOVE, player); // hotbar slot 0 into the syringe slot
        // Centres the 176×219 panel in the screen, as the screen's own layout does, to get the
        // origin for click coordinates.
        final int left = (screen.width - 176) / 2, top = (screen.height - 219) / 2;
        final int known = BloodInfuserMenu.knownSorted(player).indexOf(AER);
        // The grid holds 8 aspects per row at 18 px steps from (12, 80); for index 9 the click
        // lands at (left + 30, top + 98).
        assertTrue(screen.mouseClicked(left + 12 + known % 8 * 18, top + 80 + known / 8 * 18, 0)); // dial aer
        assertTrue(screen.mouseClicked(left + 45, top + 62, 0)); // mode "once"
        TestGame.host().tick(4);

        final TileBloodInfuser infuser = (TileBloodInfuser) LEVEL.getBlockEntity(pos);
        final ItemStack out = infuser.output(0);
        assertEquals(ItemsIS.SYRINGE_INJECTION.get(), out.getItem());
        // Dialling aer with mode "once" gives one injection of jump, 400 ticks, amplifier 0.
        assertEquals(List.of(new MobEffectInstance(MobEffects.JUMP, 400, 0)),
                out.get(DataComponents.POTION_CONTENTS).getAllEffects());
        assertTrue(infuser.syringe().isEmpty() && infuser.output(1).isEmpty());
        // Mode falls back to 0 after the single brew, with the syringe used up and the second
        // output empty.
        assertEquals(0, infuser.getMode());
        // The brew took one essentia: the jar went from 5 to 4.
        assertEquals(4, jar.storedAmount());
        // Essentia pushed in by a neighbour is all taken, and all reported taken.
        assertEquals(3, infuser.addEssentia(AER, 3, Direction.NORTH, EssentiaTransferMode.EXECUTE));
    }

    @Test
    void essentiaDynamoBurnsEssentiaIntoVisUntilTheJarRunsDry() {
        final BlockPos site = TestGame.site();
        final BlockPos pos = site.above();
        final JarBlockEntity jar = TestGame.jar(site, LUX, 1);
        LEVEL.setBlock(pos, BlocksIS.ESSENTIA_DYNAMO.get().defaultBlockState(), 3);
        // Two ticks are enough for the dynamo to use up the single lux essentia.
        TestGame.host().tick(2);

        assertEquals(0, jar.storedAmount());
        // Lux is aer and ignis: the tick's 12 centivis split between them.
        assertEquals(6, VisNetworkApi.drain(LEVEL, pos, VisChannel.AER, 100, VisAction.EXECUTE));
        assertEquals(6, VisNetworkApi.drain(LEVEL, pos, VisChannel.IGNIS, 100, VisAction.EXECUTE));
        // Only the channels of lux's components get vis, so aqua has none.
        assertEquals(0, VisNetworkApi.drain(LEVEL, pos, VisChannel.AQUA, 100, VisAction.EXECUTE));
        TestGame.host().tick(25);
        // Once the 6 has been drained and the jar is empty, 25 more ticks add nothing.
        assertEquals(0, VisNetworkApi.drain(LEVEL, pos, VisChannel.AER, 100, VisAction.EXECUTE));
    }

    @Test
    void nodeMonitorSignalsWhenItsNodeRunsLow() {
        final BlockPos site = TestGame.site();
        final BlockPos monitor = site.above();
        // A node holding 10 aer alone.
        node(site, Map.of(AER, 10));
        final ServerPlayer player = TestGame.player(site.offset(2, 0, 0));
        TestGame.hold(player, new ItemStack(ItemsIS.NODE_MONITOR.get()));
        TestGame.useOn(player, site); // placed against the node's top
        TestGame.host().tick(2);
        // The monitor east of the node's top gives no signal while the node holds only aer.
        assertEquals(0, LEVEL.getBestNeighborSignal(monitor.east()));

        // The same node rewritten to add 1 ignis; two ticks later the monitor is powered at full
        // strength 15.
        node(site, Map.of(AER, 10, IGNIS, 1));
        TestGame.host().tick(2);
        assertTrue(LEVEL.getBlockState(monitor).getValue(BlockNodeMonitor.POWERED));
        assertEquals(15, LEVEL.getBestNeighborSignal(monitor.east()));

        // Without its node the monitor breaks and drops itself.
        LEVEL.setBlock(site, Blocks.STONE.defaultBlockState(), 3);
        TestGame.host().tick(1);
        assertTrue(LEVEL.getBlockState(monitor).isAir());
        // The monitor leaves its item behind within one block of where it stood.
        assertTrue(LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(monitor).inflate(1)).stream()
                .anyMatch(item -> item.getItem().is(ItemsIS.NODE_MONITOR.get())));
    }

    @Test
    void poweredRecombinatorFusesPrimalsOfTwoNodes() {
        final BlockPos pos = TestGame.site().offset(0, 3, 0);
        // The node under the machine holds 2 aer, and is ringed by eight nodes of 8 ignis each, 64
        // ignis in all.
        final AuraNodeView below = node(pos.below(), Map.of(AER, 2));
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx != 0 || dz != 0) node(pos.offset(dx, -1, dz), Map.of(IGNIS, 8));
            }
        }
        LEVEL.setBlock(pos, BlocksIS.RECOMBINATOR.get().defaultBlockState(), 3);
        // Eighty ticks without redstone leave the centre node with no lux.
        TestGame.host().tick(80);
        assertFalse(below.nodeState().baseVis().amounts().containsKey(LUX)); // unpowered: nothing

        // A redstone block above the machine powers it.
        LEVEL.setBlock(pos.above(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        TestGame.host().tick(400);
        final Map<AspectId, Integer> base = below.nodeState().baseVis().amounts();
        // Each lux costs an aer: the two spent, aer is no longer fused.
        assertEquals(Map.of(LUX, 2), base);
        int ignis = 0; // the other node paid the ignis
        // Sums the current ignis over the 3×3 layer below, centre node included; it holds no
        // ignis, so only the ring counts.
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, -1, 1))) {
            ignis += ((AuraNodeView) LEVEL.getBlockEntity(p)).nodeState().currentVis().amounts().getOrDefault(IGNIS, 0);
        }
        // Less than the starting 8 × 8 = 64, so the ring paid ignis for the fusion.
        assertTrue(ignis < 64);
    }

    @Test
    void magicLightShowsMotesAndSolarLightBurnsUndead() {
        final BlockPos pos = TestGame.site().above();
        LEVEL.setBlock(pos, BlocksIS.LIGHT.get().defaultBlockState()
                .setValue(BlockLight.COLOUR, 14).setValue(BlockLight.SOLAR, true), 3);
        final Entity zombie = EntityType.ZOMBIE.create(LEVEL);
        final Entity pig = EntityType.PIG.create(LEVEL);
        // Both mobs stand in the light's own block space.
        for (Entity e : List.of(zombie, pig)) {
            e.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0, 0);
            LEVEL.addFreshEntity(e);
        }
        // 120 ticks give the light time to show its motes and to set the zombie alight.
        TestGame.host().tick(120);

        final Vec3 at = new Vec3(pos.getX() + 0.55, pos.getY() + 0.5, pos.getZ() + 0.55);
        // SPAWNED records the client effects that were spawned; a wisp mote must start at this
        // point, within floating-point error.
        assertTrue(ThaumcraftClientEffectsApi.SPAWNED.stream().anyMatch(s -> s.kind().equals("wisp_mote") && s.from().distanceToSqr(at) < 1e-9));
        assertTrue(zombie.isOnFire());
        // The pig stands in the same light, yet it must not burn.
        assertFalse(pig.isOnFire());
    }
}
