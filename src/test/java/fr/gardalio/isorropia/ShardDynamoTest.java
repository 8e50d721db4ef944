/*
 * Two tests drive these blocks through the player and the client screen. The first opens the vis
 * dynamo's screen, flips its aer lever and drains aer through the vis network from the aura node
 * beneath it. The second feeds wisp essence into an ethereal shard, draws it into a held wand over
 * time and breaks the shard to collect what is left. Both run in the shared game at their own
 * site.
 */
package fr.gardalio.isorropia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tc4port.thaumcraft.api.aspect.AspectApi;
import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.api.item.ThaumcraftItemApi;
import dev.tc4port.thaumcraft.api.node.VisNetworkApi;
import dev.tc4port.thaumcraft.common.AuraNodeBlockEntity;

import fr.gardalio.isorropia.client.gui.VisDynamoScreen;
import fr.gardalio.isorropia.common.blocks.BlocksIS;
import fr.gardalio.isorropia.common.items.ItemsIS;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** J15 and J18: the vis dynamo and the ethereal shard. */
class ShardDynamoTest {

    private static final ServerLevel LEVEL = TestGame.level();

    @Test
    void dynamoLeverEnablesAChannelThatDrawsVisFromTheNodeBelow() {
        final BlockPos site = TestGame.site();
        // Logs in a fresh player; the server player used below is picked out by the client's UUID
        // instead.
        TestGame.player(site);
        // Only the player the client plays can click the screen.
        final ServerPlayer player = TestGame.host().server().getPlayerList().getPlayers().stream()
                .filter(p -> p.getUUID().equals(Minecraft.getInstance().player.getUUID())).findFirst().orElseThrow();
        // Puts the client's own server player on the site, so the dynamo one block up is within
        // reach.
        player.teleportTo(LEVEL, site.getX() + 0.5, site.getY(), site.getZ() + 0.5, 0, 0);
        final AuraNodeBlockEntity node = TestGame.node(site, Map.of(VisChannel.AER.aspect(), 5, VisChannel.TERRA.aspect(), 5));
        LEVEL.setBlock(site.above(), BlocksIS.VIS_DYNAMO.get().defaultBlockState(), 3);
        TestGame.hold(player, ItemStack.EMPTY);
        // An empty-hand use on the dynamo opens its screen on the client, which is then read from
        // Minecraft's current screen.
        TestGame.useOn(player, site.above());
        final VisDynamoScreen screen = (VisDynamoScreen) Minecraft.getInstance().screen;
        // The first lever (aer) of the 176x72 panel.
        assertTrue(screen.mouseClicked((screen.width - 176) / 2 + 21, (screen.height - 72) / 2 + 21, 0));
        assertTrue(screen.getMenu().enabled(VisChannel.AER));
        assertFalse(screen.getMenu().enabled(VisChannel.TERRA));
        // One tick passes before the enabled aer channel serves drains.
        TestGame.host().tick(1);
        // The drain is asked for at the node's own position. All 150 centivis of aer come back,
        // while terra, whose lever was left off, gives nothing.
        assertEquals(150, VisNetworkApi.drain(LEVEL, site, VisChannel.AER, 150, VisAction.EXECUTE));
        assertEquals(0, VisNetworkApi.drain(LEVEL, site, VisChannel.TERRA, 150, VisAction.EXECUTE));
        // 150 centivis take two whole vis; the 50 left over pays the next 50 without the node.
        assertEquals(3, node.nodeState().currentVis().amounts().get(VisChannel.AER.aspect()));
        assertEquals(50, VisNetworkApi.drain(LEVEL, site, VisChannel.AER, 50, VisAction.EXECUTE));
        assertEquals(3, node.nodeState().currentVis().amounts().get(VisChannel.AER.aspect()));
    }

    @Test
    void shardStoresWispEssenceDrainsIntoAHeldWandAndDropsTheRest() {
        final BlockPos site = TestGame.site();
        final ServerPlayer player = TestGame.player(site.north());
        LEVEL.setBlock(site, BlocksIS.ETHEREAL_SHARD.get().defaultBlockState(), 3);
        final ItemStack essence = ThaumcraftItemApi.createWispEssence(VisChannel.IGNIS.aspect()).copyWithCount(3);
        TestGame.hold(player, essence);
        // Each use stores one essence, so three uses empty the hand and leave three units in the
        // shard.
        for (int i = 0; i < 3; i++) TestGame.useOn(player, site);
        assertTrue(player.getMainHandItem().isEmpty());
        // The wand starts with zero centivis on every channel.
        final ItemStack wand = TestGame.wand(0);
        TestGame.hold(player, wand);
        TestGame.useOn(player, site);
        // One unit every five ticks while the wand is held on the shard.
        TestGame.host().tick(10);
        // Ten ticks at one unit every five give two units. After release, ten more ticks must add
        // nothing.
        player.releaseUsingItem();
        TestGame.host().tick(10);
        // The two units arrive as 200 centivis of ignis, one hundred per unit.
        assertEquals(200, TestGame.vis(player.getMainHandItem(), VisChannel.IGNIS));
        // Three units went in and two came out, so one unit remains when the shard is broken.
        player.gameMode.destroyBlock(site);
        // The shard drops itself, through its loot table, and, beside it, the unit left as one essence.
        final List<ItemStack> drops = LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(site).inflate(1)).stream()
                .map(ItemEntity::getItem).toList();
        assertTrue(drops.stream().anyMatch(s -> s.is(ItemsIS.ETHEREAL_SHARD.get())));
        // Only stacks that carry aspects count as leftover essence, and there must be exactly one:
        // a single ignis essence.
        final List<ItemStack> left = drops.stream().filter(s -> !AspectApi.getItemAspects(s).amounts().isEmpty()).toList();
        assertEquals(1, left.size());
        assertEquals(1, left.get(0).getCount());
        assertEquals(Map.of(VisChannel.IGNIS.aspect(), 1), AspectApi.getItemAspects(left.get(0)).amounts());
    }
}
