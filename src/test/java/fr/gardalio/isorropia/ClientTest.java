/*
 * Drives the hosted game from the client side to check the lens wheel and lens overlays, the
 * morphic fingers crafting menu, server effects seen on the client, the somatic brain curio, and
 * that every registered renderer of the mod's tiles and entities draws. Each test gets a player at
 * TestGame.site() and changes state on the server copy or the client copy. It then ticks the host
 * so the other side catches up, and inspects what the client recorded: draw lists from
 * TestGame.graphics(), vertices in the shared buffer source, spawned effect records or live
 * particles. buffers() must be called before each draw that is checked, so that vertices left from
 * an earlier draw cannot satisfy drew() or a vertex lookup. Several tests undo what they change in
 * shared state at the end: generated data, the crosshair target, placed blocks and added entities.
 */
package fr.gardalio.isorropia;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.api.client.ThaumcraftClientEffectsApi;
import dev.tc4port.thaumcraft.api.client.ThaumcraftClientRenderApi;
import dev.tc4port.thaumcraft.api.item.ThaumcraftItemApi;
import dev.tc4port.thaumcraft.api.node.VisNetworkApi;
import dev.tc4port.thaumcraft.registry.TCBlocks;
import dev.tc4port.thaumcraft.registry.TCItems;

import fr.gardalio.isorropia.client.LensKeys;
import fr.gardalio.isorropia.client.MorphicKeys;
import fr.gardalio.isorropia.client.gui.MorphicFingersScreen;
import fr.gardalio.isorropia.common.IsorropiaAspects;
import fr.gardalio.isorropia.common.blocks.*;
import fr.gardalio.isorropia.common.capabilities.LivingData;
import fr.gardalio.isorropia.common.entities.EntitiesIS;
import fr.gardalio.isorropia.common.entities.EntityAnimatedBlock;
import fr.gardalio.isorropia.common.entities.projectile.EntityBlastPhial;
import fr.gardalio.isorropia.common.infusion.SelfInfusions;
import fr.gardalio.isorropia.common.items.ItemsIS;
import fr.gardalio.isorropia.common.lenses.*;
import fr.gardalio.isorropia.common.menu.MorphicFingersMenu;
import fr.gardalio.isorropia.common.network.ClientFxPacket;
import fr.gardalio.isorropia.common.tiles.*;

import java.util.*;
import java.util.stream.Collectors;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.*;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

/** J37 to J42: lenses, morphic fingers, renderers, server effects and the somatic brain, on the client. */
class ClientTest {

    /**
     * Set once when the class loads; if TestGame.host() returns null, MC stays null instead of
     * asking Minecraft for an instance.
     */
    private static final Minecraft MC = TestGame.host() == null ? null : Minecraft.getInstance();

    /**
     * Empties the per-render-type buffer map of the shared buffer source and returns that same
     * source, so what is read afterwards comes only from draws made after this call.
     */
    private static MultiBufferSource.BufferSource buffers() {
        MC.renderBuffers().bufferSource().buffers.clear();
        return MC.renderBuffers().bufferSource();
    }

    /**
     * True as soon as any render type's buffer holds a vertex; an empty map, or a map whose
     * buffers are all empty, gives false.
     */
    private static boolean drew(MultiBufferSource.BufferSource buffers) {
        return buffers.buffers.values().stream().anyMatch(b -> !b.vertices.isEmpty());
    }

    /**
     * Turns each object into its registry id string and keeps only ids in the isorropia namespace,
     * so two sets compared through it ignore other mods' and vanilla types.
     */
    private static <T> Set<String> ours(Registry<T> registry, Collection<? extends T> all) {
        return all.stream().map(t -> registry.getKey(t).toString()).filter(id -> id.startsWith("isorropia:")).collect(Collectors.toSet());
    }

    /**
     * Looks up in the minecraft namespace, so item("bone") is minecraft:bone.
     */
    private static Item item(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(id));
    }

    /**
     * Sums stack sizes over the main inventory list only; armour and offhand stacks are not
     * counted.
     */
    private static int count(ServerPlayer player, Item item) {
        return player.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /** Holds a key for a client tick, then lets it go for one. */
    private static void press(KeyMapping key) {
        key.setDown(true);
        // The tick between setting and clearing the key is what lets the client handle it as held.
        TestGame.host().tick(1);
        key.setDown(false);
        TestGame.host().tick(1);
    }

    /**
     * With goggles on and a lens in inventory slot 5, holding the lens key opens the wheel, and
     * the lens icon must be drawn centred on a fill of the wheel's background colour. Letting the
     * key go fits the lens and takes it from the inventory. Pressing again with shift held takes
     * it off and gives it back.
     */
    @Test
    void lensWheelFitsAndRemovesALens() {
        final ServerPlayer player = TestGame.clientPlayer(TestGame.site());
        final ItemStack goggles = new ItemStack(TCItems.GOGGLES);
        final Item lens = ItemsIS.LENS_ORDO.get();
        player.setItemSlot(EquipmentSlot.HEAD, goggles);
        player.getInventory().setItem(5, new ItemStack(lens));
        // The server copy was changed above, but the wheel runs on the client, so the inventory is
        // pushed across before the key goes down.
        TestGame.syncInventory(player);
        LensKeys.LENS.setDown(true);
        // One tick with the key held opens the wheel before the GUI is rendered into the recording
        // graphics.
        TestGame.host().tick(1);
        final var graphics = TestGame.graphics();
        MC.gui.render(graphics, DeltaTracker.ONE);
        // The first drawn item that is the lens; orElseThrow fails the test if the wheel never
        // drew it.
        final var icon = graphics.items.stream().filter(d -> ((ItemStack) d.what()).is(lens)).findFirst().orElseThrow();
        // The lens sits on its background square.
        assertTrue(graphics.fills.stream().anyMatch(f -> f.color() == 0x90100C18
                && Math.abs(f.x() + f.width() / 2 - icon.x() - icon.width() / 2) < 0.01F
                && Math.abs(f.y() + f.height() / 2 - icon.y() - icon.height() / 2) < 0.01F));
        // Releasing the key commits the choice. After one tick the lens is read from the goggles
        // stack that was put on the head, and no lens stack is left in the inventory.
        LensKeys.LENS.setDown(false);
        TestGame.host().tick(1);
        assertSame(Lenses.ORDO, Lens.read(goggles, Lens.Slot.LEFT));
        assertEquals(0, count(player, lens));

        // Shift held: the wheel removes the lens.
        TestGame.syncInventory(player);
        // Shift is set on the client player, where the key press is handled, and cleared straight
        // after so later tests do not inherit it.
        MC.player.setShiftKeyDown(true);
        press(LensKeys.LENS);
        MC.player.setShiftKeyDown(false);
        assertNull(Lens.read(goggles, Lens.Slot.LEFT));
        assertEquals(1, count(player, lens));
    }

    /**
     * With ordo in the left lens and envy in the right, one GUI render must show the bestia aspect
     * icon of the pig under the crosshair and the envy HUD icon. After the left lens is swapped
     * for air, posting the level stage event must fill the ripple billboard buffer.
     */
    @Test
    void lensesShowReadoutsAndOverlays() {
        final BlockPos site = TestGame.site();
        final ServerPlayer player = TestGame.clientPlayer(site);
        // Server and client copies are given the same pitch so both look the same way.
        player.setXRot(25.0F);
        MC.player.setXRot(25.0F);
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(TCItems.GOGGLES));
        LensManager.fit(player, Lens.Slot.LEFT, Lenses.ORDO, new ItemStack(ItemsIS.LENS_ORDO.get()));
        LensManager.fit(player, Lens.Slot.RIGHT, Lenses.ENVY, new ItemStack(ItemsIS.LENS_ENVY.get()));
        TestGame.syncInventory(player);
        // A pig ahead and its client copy, whose envy only the envy lens's server tick sends.
        final var pig = EntityType.PIG.create(TestGame.level());
        final var seen = EntityType.PIG.create(MC.level);
        // Half a block in on x and three and a half blocks along +z from the site corner, at the
        // site's height.
        pig.moveTo(site.getX() + 0.5, site.getY(), site.getZ() + 3.5, 0.0F, 0.0F);
        // Sharing the server pig's id lets what the server sends about that entity land on the
        // client copy.
        seen.setId(pig.getId());
        seen.moveTo(pig.getX(), pig.getY(), pig.getZ(), 0.0F, 0.0F);
        TestGame.level().addFreshEntity(pig);
        MC.level.addFreshEntity(seen);
        // Envy is added on the server only; the ten ticks below give the envy lens's server tick
        // time to send it, and the client copy must then read exactly 5.
        LivingData.get(pig).orElseThrow().addEnvy(5);
        TestGame.host().tick(10);
        assertEquals(5, LivingData.get(seen).orElseThrow().getEnvy());

        // The crosshair target is set directly rather than by aiming, so the readout is about this
        // pig whatever the view shows.
        MC.crosshairPickEntity = seen;
        // One AFTER_LEVEL stage event with an identity matrix, posted once here and reused after
        // the lens swap.
        final var frame = new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_LEVEL,
                MC.gameRenderer.getMainCamera(), DeltaTracker.ONE, new Matrix4f());
        NeoForge.EVENT_BUS.post(frame);
        final var graphics = TestGame.graphics();
        MC.gui.render(graphics, DeltaTracker.ONE);
        // Texture paths of every blit, also printed as the failure message.
        final var blits = graphics.blits.stream().map(d -> d.what().toString()).toList();
        assertTrue(blits.contains("thaumcraft:textures/aspects/bestia.png"), blits.toString());
        assertTrue(blits.contains("isorropia:textures/aspects/invidia_hud.png"), blits.toString());

        // Replaces ordo in the left slot; the right slot keeps envy.
        LensManager.fit(player, Lens.Slot.LEFT, Lenses.AIR, new ItemStack(ItemsIS.LENS_AIR.get()));
        TestGame.syncInventory(player);
        // Cleared before the second post so the ripple vertices checked below can only come from
        // it.
        final var buffers = buffers();
        NeoForge.EVENT_BUS.post(frame);
        // The key is rebuilt the same way the renderer builds it; if no such buffer exists, get
        // returns null and the next line fails the test.
        final var ripples = buffers.buffers.get(
                ThaumcraftClientRenderApi.legacyLinearAdditiveBillboard(Isorropia.id("textures/fx/ripple.png")));
        assertFalse(ripples.vertices.isEmpty());
        // Clears the crosshair and removes both pigs so later tests start without them.
        MC.crosshairPickEntity = null;
        seen.discard();
        pig.discard();
    }

    /**
     * Adds a generated arcane recipe turning a bone into a diamond for 2 aer vis, gives the player
     * the morphic fingers infusion and opens its menu with the fingers key. The first diamond is
     * paid by a nearby essentia dynamo plus aer crystals. The second is paid by a vis dynamo
     * alone, which is drained between preview and take so the result cannot be taken.
     */
    @Test
    void morphicFingersCraftArcaneRecipesPaidWithCrystals() {
        final String recipe = "data/isorropia/arcane_recipe/test_fingers.json";
        // The recipe is put in as raw bytes under a data path; the finally block always removes it
        // again.
        ResourceManager.GENERATED.put(recipe,
                "{\"ingredients\": [\"minecraft:bone\"], \"vis\": {\"aer\": 2}, \"result\": {\"id\": \"minecraft:diamond\"}}".getBytes());
        try {
            final BlockPos site = TestGame.site();
            final ServerPlayer player = TestGame.clientPlayer(site);
            LivingData.get(player).orElseThrow().addSelfInfusion(SelfInfusions.MORPHIC_FINGERS);
            // The infusion is added on the server copy and sync() is called before the key is
            // pressed below.
            LivingData.get(player).orElseThrow().sync();
            // A dynamo nearby burns one lux into 6 centivis of aer; crystals must pay the other 194.
            TestGame.jar(site.offset(3, 0, 0), IsorropiaAspects.LUX, 1);
            // The essentia dynamo sits directly on top of the lux jar.
            TestGame.level().setBlock(site.offset(3, 0, 0).above(), BlocksIS.ESSENTIA_DYNAMO.get().defaultBlockState(), 3);
            press(MorphicKeys.FINGERS);
            // assertInstanceOf returns the server menu cast to its type; the next line checks the
            // client opened the matching screen.
            final var menu = assertInstanceOf(MorphicFingersMenu.class, player.containerMenu);
            assertInstanceOf(MorphicFingersScreen.class, MC.screen);

            // An aer crystal, copied into each slot so the two slots never share one stack object.
            final ItemStack crystal = ThaumcraftItemApi.createCrystalEssence(VisChannel.AER.aspect());
            player.getInventory().setItem(0, new ItemStack(item("bone")));
            player.getInventory().setItem(1, crystal.copy());
            player.getInventory().setItem(2, crystal.copy());
            // Hotbar slots 0 to 2 are menu slots 43 to 45: shift-clicks send the bone to the grid, crystals to theirs.
            menu.clicked(43, 0, ClickType.QUICK_MOVE, player);
            menu.clicked(44, 0, ClickType.QUICK_MOVE, player);
            assertTrue(menu.slots.get(0).getItem().isEmpty(), "one crystal pays 1 vis of 2");
            // With the second crystal the cost is met: 6 + 100 + 100 = 206 centivis against the
            // 200 that 2 vis needs, so result slot 0 now shows the diamond.
            menu.clicked(45, 0, ClickType.QUICK_MOVE, player);
            assertTrue(menu.slots.get(0).getItem().is(item("diamond")));
            // Shift-clicking result slot 0 takes the diamond into the inventory and spends the
            // bone and both crystals.
            menu.clicked(0, 0, ClickType.QUICK_MOVE, player);
            assertEquals(1, count(player, item("diamond")));
            // Slots 0 to 15 are the result, grid and crystal slots; all must be empty after the
            // craft.
            assertTrue(menu.slots.subList(0, 16).stream().allMatch(slot -> !slot.hasItem()), "crystals and bone spent");
            // A vis dynamo on an aer node pays the next diamond alone; drained after the preview, it cannot be taken.
            TestGame.visDynamo(site.offset(-3, 0, 0), Map.of(VisChannel.AER.aspect(), 2), VisChannel.AER);
            // One tick after the vis dynamo is placed, before the next craft is tried.
            TestGame.host().tick(1);
            player.getInventory().setItem(0, new ItemStack(item("bone")));
            menu.clicked(43, 0, ClickType.QUICK_MOVE, player);
            assertTrue(menu.slots.get(0).getItem().is(item("diamond")));
            // Draws 200 centivis, the whole 2 vis, of aer at the site after the diamond preview
            // has already appeared.
            VisNetworkApi.drain(TestGame.level(), site, VisChannel.AER, 200, VisAction.EXECUTE);
            // A plain pickup on the result slot; with the vis gone the diamond is not given, so
            // the count stays at 1 after the menu closes.
            menu.clicked(0, 0, ClickType.PICKUP, player);
            player.closeContainer();
            assertEquals(1, count(player, item("diamond")));
        } finally {
            ResourceManager.GENERATED.remove(recipe);
        }
    }

    /**
     * Places every isorropia block that has a block entity and gives some of them the data or
     * neighbours they need to draw. Each client copy is then rendered with its registered
     * renderer, and the isorropia types that drew must equal the isorropia types that have
     * renderers. The same check then runs over every registered entity renderer with a freshly
     * created entity.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    void everyRendererDrawsItsTileOrEntity() {
        final BlockPos site = TestGame.site();
        final ServerPlayer player = TestGame.clientPlayer(site);
        final var level = TestGame.level();
        final var placed = new ArrayList<BlockPos>();
        // Moved two blocks east before each placement, so the first block lands at offset (-6, 0,
        // 6) and every block keeps a one-block gap.
        BlockPos at = site.offset(-8, 0, 6);
        for (Block block : BuiltInRegistries.BLOCK) {
            if (!(block instanceof EntityBlock) || !BuiltInRegistries.BLOCK.getKey(block).getNamespace().equals("isorropia")) continue;
            at = at.east().east();
            // The curative vat is placed as its TOP variant; every other block uses its default
            // state.
            level.setBlock(at, block == BlocksIS.CURATIVE_VAT.get() ? block.defaultBlockState()
                    .setValue(BlockCurativeVat.VARIANT, BlockCurativeVat.Type.TOP) : block.defaultBlockState(), 3);
            placed.add(at);
            final BlockEntity tile = level.getBlockEntity(at);
            // A vat gets a soul beacon on top and an update tag whose Held list names the morphic
            // fingers infusion.
            if (tile instanceof TileVat vat) {
                // A vat holding a grown body under a soul beacon: the beacon shows its beam.
                level.setBlock(at.above(), BlocksIS.SOUL_BEACON.get().defaultBlockState(), 3);
                placed.add(at.above());
                final CompoundTag tag = new CompoundTag();
                final var held = new ListTag();
                held.add(StringTag.valueOf(SelfInfusions.MORPHIC_FINGERS.toString()));
                tag.put("Held", held);
                vat.handleUpdateTag(tag, level.registryAccess());
            } else if (tile instanceof TileJarSoul jar) {
                final CompoundTag creature = new CompoundTag();
                // An ore pig saved to a tag becomes the creature the soul jar holds.
                EntitiesIS.ORE_PIG.get().create(level).save(creature);
                jar.setEntityData(creature);
            } else if (tile instanceof TileNodeMonitor) {
                // A monitor breaks itself without the node it watches behind it.
                placed.add(at.relative(tile.getBlockState().getValue(BlockNodeMonitor.FACING).getOpposite()));
                // Places the aura node at the position just added, the one behind the monitor.
                level.setBlock(placed.get(placed.size() - 1), TCBlocks.AURA_NODE.defaultBlockState(), 3);
            } else if (tile instanceof TileVortex vortex) {
                // The vortex is given 20 aer.
                vortex.setAspects(Map.of(VisChannel.AER.aspect(), 20));
            }
        }
        // Five ticks for the placed blocks and their data to reach the client level before
        // rendering.
        TestGame.host().tick(5);
        final var drawn = new HashSet<Object>();
        final Map<?, ? extends BlockEntityRenderer> tiles = TestGame.tileRenderers();
        for (BlockPos pos : placed) {
            // Read from the client level. A position whose tile is missing there, or whose type
            // has no renderer, is skipped and never counted as drawn.
            final BlockEntity tile = MC.level.getBlockEntity(pos);
            final var buffers = buffers();
            if (tile != null && tiles.containsKey(tile.getType())) {
                // Partial tick 0.5, a fresh pose stack and the same light value used for all
                // renders in this class.
                tiles.get(tile.getType()).render(tile, 0.5F, new PoseStack(), buffers, 0xF000F0, 0);
                if (drew(buffers)) drawn.add(tile.getType());
            }
        }
        // Both sides go through ours(), so only isorropia block entity types are compared; the raw
        // casts let the differently typed key sets pass as collections.
        assertEquals(ours(BuiltInRegistries.BLOCK_ENTITY_TYPE, (Collection) tiles.keySet()), ours(BuiltInRegistries.BLOCK_ENTITY_TYPE, (Collection) drawn));
        // Every placed position, neighbours included, is set back to air.
        placed.forEach(pos -> level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3));

        drawn.clear();
        final var entities = TestGame.entityRenderers();
        for (EntityType<?> type : entities.keySet()) {
            final Entity entity = type.create(MC.level);
            // A golem is loaded with stone and a blast phial is given its item before rendering;
            // other entities render as created.
            if (entity instanceof EntityAnimatedBlock golem) golem.loadGolem(Blocks.STONE.defaultBlockState(), 100, false, false, player);
            if (entity instanceof EntityBlastPhial phial) phial.setItem(new ItemStack(ItemsIS.BLAST_PHIAL.get()));
            final var buffers = buffers();
            ((EntityRenderer) entities.get(type)).render(entity, 0.0F, 0.5F, new PoseStack(), buffers, 0xF000F0);
            if (drew(buffers)) drawn.add(type);
        }
        assertEquals(ours(BuiltInRegistries.ENTITY_TYPE, entities.keySet()), ours(BuiltInRegistries.ENTITY_TYPE, (Collection) drawn));
    }

    /**
     * Sends effect packets from the server level and checks the kinds the client records, in
     * order. A flux burst must add 40 particles, and the first of them must turn 4 degrees in one
     * tick.
     */
    @Test
    void serverEffectsPlayOnTheClient() {
        final BlockPos site = TestGame.site();
        TestGame.clientPlayer(site);
        final var level = TestGame.level();
        final Vec3 at = Vec3.atCenterOf(site.above());
        // The record list only grows during the run, so only entries past `before` belong to this
        // test.
        final var spawned = ThaumcraftClientEffectsApi.SPAWNED;
        final int before = spawned.size();
        // The count of 2 shows up as two block_rune entries in the list checked below.
        ClientFxPacket.rune(level, at, 2);
        ClientFxPacket.arc(level, at, at.add(0, 3, 0));
        // The flight starts far beyond packet range but ends here, so it is seen.
        ClientFxPacket.ingredientFlight(level, at.add(300, 0, 0), at);
        ClientFxPacket.burst(level, at, 2.0F);
        assertEquals(List.of("block_rune", "block_rune", "focus_lightning", "destination_wisp", "burst"),
                spawned.subList(before, spawned.size()).stream().map(ThaumcraftClientEffectsApi.Spawned::kind).toList());
        // Entry before + 3 is the destination wisp of the ingredient flight; it keeps its start
        // 300 blocks away on x.
        assertEquals(at.x + 300, spawned.get(before + 3).from().x);
        final int particles = MC.particleEngine.particles.size();
        ClientFxPacket.fluxBurst(level, at);
        // Exactly 40 new particles, taken to be appended after the ones already live.
        assertEquals(particles + 40, MC.particleEngine.particles.size());
        // A flux wisp turns 4 degrees in a tick.
        final Particle wisp = MC.particleEngine.particles.get(particles);
        // A builder that keeps its vertices, so the two renders below give 8 corners: quad 0 at
        // partial tick 0, quad 1 at partial tick 1.
        final BufferBuilder quads = new BufferBuilder(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
        // Ticking first means the step from partial 0 to partial 1 covers one tick of turning.
        wisp.tick();
        wisp.render(quads, new Camera(), 0.0F);
        wisp.render(quads, new Camera(), 1.0F);
        final double[] turn = new double[2];
        // For each quad the centre is the mean of its four corners, and the angle is that of the
        // first corner around the centre.
        for (int quad = 0; quad < 2; quad++) {
            final var corners = quads.vertices.subList(quad * 4, quad * 4 + 4);
            final float cx = (float) corners.stream().mapToDouble(v -> v.x).average().orElseThrow();
            final float cy = (float) corners.stream().mapToDouble(v -> v.y).average().orElseThrow();
            turn[quad] = Math.atan2(corners.get(0).y - cy, corners.get(0).x - cx);
        }
        // Four degrees is about 0.0698 radians; the two angles must differ by that to within
        // 0.005.
        assertEquals(Math.toRadians(4.0), turn[1] - turn[0], 0.005);
    }

    /**
     * Equips the somatic brain in the client player's head curio slot and renders all curios
     * against a player model whose head has been moved aside. Exactly one render is expected, and
     * every brain vertex must sit just above where the moved head is.
     */
    @Test
    void somaticBrainIsDrawnOnTheWearersHead() {
        TestGame.clientPlayer(TestGame.site());
        final var model = new HumanoidModel<LivingEntity>(MC.getEntityModels().bakeLayer(ModelLayers.PLAYER));
        // The head moved two blocks aside: the brain follows it.
        model.head.x = 32.0F;
        CuriosApi.getCuriosInventory(MC.player).orElseThrow().setEquippedCurio("head", 0, new ItemStack(ItemsIS.SOMATIC_BRAIN.get()));
        final var buffers = buffers();
        assertEquals(1, CuriosRendererRegistry.renderAll(MC.player, new PoseStack(), new RenderLayerParent<LivingEntity, HumanoidModel<LivingEntity>>() {
            public HumanoidModel<LivingEntity> getModel() {
                return model;
            }

            public ResourceLocation getTextureLocation(LivingEntity entity) {
                // No texture is given by the parent; the brain is looked up below under its own
                // texture.
                return null;
            }
        }, buffers, 0xF000F0, 0, 0, 0.5F, 0, 0, 0));
        // Vertices in the buffer keyed by the cutout render type of the brain texture.
        final var brain = buffers.buffers.get(RenderType.entityCutoutNoCull(Isorropia.id("textures/entity/somatic_brain.png"))).vertices;
        // On the crown: the head spans y -0.5 to 0 in its own space, the brain the quarter block above.
        assertTrue(!brain.isEmpty() && brain.stream().allMatch(v -> Math.abs(v.x - 2.0F) <= 0.26F && v.y <= -0.49F && v.y >= -0.76F));
    }
}
