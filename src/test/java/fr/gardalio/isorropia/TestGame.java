/*
 * Holds the one game that every test shares, reached through HostExample.start(true), along with
 * setup helpers over it. Static counters, incremented under synchronized, give each caller a
 * distinct site 1000 blocks further along x and a freshly logged-in player with a unique name. The
 * helpers put nodes, jars, wands, dynamos and vat patterns into the overworld and make the player
 * hold or use items as a click would. Other helpers build client renderers and drawing targets and
 * keep the client's player copy in step with the server.
 */
package fr.gardalio.isorropia;

import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.api.essentia.EssentiaTransferMode;
import dev.tc4port.thaumcraft.api.node.NodeVis;
import dev.tc4port.thaumcraft.api.player.PlayerKnowledgeApi;
import dev.tc4port.thaumcraft.api.research.ResearchKey;
import dev.tc4port.thaumcraft.api.wand.WandApi;
import dev.tc4port.thaumcraft.common.AuraNodeBlockEntity;
import dev.tc4port.thaumcraft.common.JarBlockEntity;
import dev.tc4port.thaumcraft.registry.TCBlocks;
import dev.tc4port.thaumcraft.registry.TCItems;

import fr.gardalio.isorropia.common.blocks.BlocksIS;
import fr.gardalio.isorropia.common.tiles.TileVisDynamo;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.HostExample;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The game every test runs in: the mod loaded by the host example as a client, as the program
 * starts it. The game is global, so each test takes its own site and its own player.
 */
public final class TestGame {

    /**
     * Number of sites handed out so far; the first site is at x = 1000, the second at x = 2000.
     */
    private static int sites;
    /**
     * Number of logins so far, giving the names tester1, tester2 and so on.
     */
    private static int players;

    private TestGame() {}

    public static HostExample host() {
        // Every helper and test reaches the game through this call rather than keeping their own
        // copy.
        return HostExample.start(true);
    }

    public static ServerLevel level() {
        return host().overworld();
    }

    /** A fresh corner of the overworld with a stone floor under y = 64, far from every other test. */
    public static synchronized BlockPos site() {
        final BlockPos origin = new BlockPos(1000 * ++sites, 64, 0);
        // betweenClosed includes both corners, so the floor covers 17 by 17 = 289 stone blocks at
        // y = 63, centred on the origin.
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-8, -1, -8), origin.offset(8, -1, 8))) {
            level().setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
        }
        return origin;
    }

    /** A player logged in at the given spot. */
    public static synchronized ServerPlayer player(BlockPos at) {
        final ServerPlayer player = host().login("tester" + ++players);
        // The player is set at the centre of the block, facing yaw 0 and pitch 0.
        player.teleportTo(level(), at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0.0F, 0.0F);
        return player;
    }

    /** A fresh player at the spot who is the client's own player; the client's copy stands there too. */
    public static synchronized ServerPlayer clientPlayer(BlockPos at) {
        // Any player still recorded as connected is logged out before the new login.
        if (PacketDistributor.connected != null) {
            host().logout(PacketDistributor.connected);
        }
        final ServerPlayer player = player(at);
        final Minecraft mc = Minecraft.getInstance();
        // Closes any screen left open by an earlier test.
        mc.setScreen(null);
        // The client's copy is moved onto the fresh server player's position.
        mc.player.moveTo(player.getX(), player.getY(), player.getZ(), 0.0F, 0.0F);
        return player;
    }

    /** Copies the player's inventory, armour included, to the client's copy, as the game's inventory sync does. */
    public static void syncInventory(ServerPlayer player) {
        final Inventory client = Minecraft.getInstance().player.getInventory();
        for (int i = 0; i < client.getContainerSize(); i++) {
            // Every client slot gets a copy of the server stack, so the two sides never share one
            // ItemStack object.
            client.setItem(i, player.getInventory().getItem(i).copy());
        }
    }

    public static void research(ServerPlayer player, String id) {
        PlayerKnowledgeApi.completeResearch(player, ResearchKey.parse(id));
    }

    /** A wand holding the given vis, in centivis, on every primal channel. */
    public static ItemStack wand(int centivis) {
        final ItemStack wand = new ItemStack(TCItems.WAND);
        for (VisChannel channel : VisChannel.values()) {
            // orElseThrow fails if the stack gives no wand view. Each primal channel receives the
            // same amount.
            WandApi.view(wand).orElseThrow().addVis(channel, centivis, VisAction.EXECUTE);
        }
        return wand;
    }

    public static int vis(ItemStack wand, VisChannel channel) {
        return WandApi.view(wand).orElseThrow().vis(channel);
    }

    /** A warded jar holding the given essentia. */
    public static JarBlockEntity jar(BlockPos pos, AspectId aspect, int amount) {
        level().setBlock(pos, TCBlocks.WARDED_JAR.defaultBlockState(), 3);
        final JarBlockEntity jar = (JarBlockEntity) level().getBlockEntity(pos);
        // The essentia goes in through the jar's top face.
        jar.addEssentia(aspect, amount, Direction.UP, EssentiaTransferMode.EXECUTE);
        return jar;
    }

    /** An aura node at the spot whose base and current vis are the given amounts. */
    public static AuraNodeBlockEntity node(BlockPos pos, Map<AspectId, Integer> vis) {
        level().setBlock(pos, TCBlocks.AURA_NODE.defaultBlockState(), 3);
        final AuraNodeBlockEntity node = (AuraNodeBlockEntity) level().getBlockEntity(pos);
        // Base and current vis are set to the same amounts, each in its own NodeVis.
        node.setNodeState(node.nodeState().withVis(new NodeVis(vis), new NodeVis(vis)));
        return node;
    }

    /** A vis dynamo on an aura node of the given vis, switched to the given channels; returns the node. */
    public static AuraNodeBlockEntity visDynamo(BlockPos node, Map<AspectId, Integer> vis, VisChannel... channels) {
        final AuraNodeBlockEntity aura = node(node, vis);
        level().setBlock(node.above(), BlocksIS.VIS_DYNAMO.get().defaultBlockState(), 3);
        // Each given channel goes through toggle once on the freshly placed dynamo.
        for (VisChannel channel : channels) ((TileVisDynamo) level().getBlockEntity(node.above())).toggle(channel);
        return aura;
    }

    /** An unformed curative vat pattern from its lowest north-west corner: arcane stone, water in the upper centre; returns the top centre. */
    public static BlockPos vatPattern(BlockPos origin) {
        // The box is 3 wide, 4 tall and 3 deep. For origin (0, 0, 0), water fills the centre
        // column at (1, 1, 1), (1, 2, 1) and (1, 3, 1), and arcane stone fills the rest.
        for (BlockPos pos : BlockPos.betweenClosed(origin, origin.offset(2, 3, 2))) {
            final boolean water = pos.getY() > origin.getY() && pos.getX() == origin.getX() + 1 && pos.getZ() == origin.getZ() + 1;
            level().setBlock(pos, (water ? Blocks.WATER : TCBlocks.byId("arcane_stone").get()).defaultBlockState(), 3);
        }
        // The returned top centre is the highest water block.
        return origin.offset(1, 3, 1);
    }

    /** The player right-clicks the block's top face with what it holds in its main hand. */
    public static InteractionResult useOn(ServerPlayer player, BlockPos pos) {
        // The hit is at the block's centre on its top face, with the inside flag false.
        final BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        return player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
    }

    public static void hold(ServerPlayer player, ItemStack stack) {
        // Replaces the main-hand stack outright; the old stack is not returned.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    /** The entity renderers the client built from what the mod registered. */
    public static Map<EntityType<?>, EntityRenderer<?>> entityRenderers() {
        final Minecraft mc = Minecraft.getInstance();
        // A new map is built on every call from the client's current dispatcher, item renderer,
        // models and font.
        return EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(
                mc.getEntityRenderDispatcher(), mc.getItemRenderer(), mc.getEntityModels(), mc.font));
    }

    public static Map<BlockEntityType<?>, BlockEntityRenderer<?>> tileRenderers() {
        final Minecraft mc = Minecraft.getInstance();
        return BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context(
                mc.getItemRenderer(), mc.getEntityModels(), mc.font));
    }

    /** A fresh record of what the client draws on screen. */
    public static GuiGraphics graphics() {
        final Minecraft mc = Minecraft.getInstance();
        // Draws into the client's shared buffer source.
        return new GuiGraphics(mc, mc.renderBuffers().bufferSource());
    }
}
