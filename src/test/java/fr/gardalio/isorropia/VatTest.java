/*
 * Drives the curative vat end to end in a live server level. Each test forms a vat with a wand at
 * its own site and surrounds it with pedestals, crystals and essentia jars. It then advances the
 * game by ticks and checks infusion data, removed and spawned entities, block states, wand and
 * node vis, and drawn HUD text. Every helper acts on the shared LEVEL, and formed must run before
 * wells or selfInfused because both place things relative to the top it returns. wells and
 * assertPaid must agree on jar positions, so changing one means changing the other.
 */
package fr.gardalio.isorropia;

import static dev.tc4port.thaumcraft.api.aspect.VisChannel.AER;
import static dev.tc4port.thaumcraft.api.aspect.VisChannel.AQUA;
import static dev.tc4port.thaumcraft.api.aspect.VisChannel.ORDO;
import static dev.tc4port.thaumcraft.api.aspect.VisChannel.TERRA;
import static fr.gardalio.isorropia.common.IsorropiaAspects.METALLUM;
import static fr.gardalio.isorropia.common.IsorropiaAspects.SANO;
import static fr.gardalio.isorropia.common.IsorropiaAspects.VICTUS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.common.AuraNodeBlockEntity;
import dev.tc4port.thaumcraft.common.JarBlockEntity;
import dev.tc4port.thaumcraft.registry.TCBlocks;
import dev.tc4port.thaumcraft.registry.TCItems;

import fr.gardalio.isorropia.common.blocks.BlockCurativeVat;
import fr.gardalio.isorropia.common.blocks.BlocksIS;
import fr.gardalio.isorropia.common.capabilities.LivingData;
import fr.gardalio.isorropia.common.entities.EntityOrePig;
import fr.gardalio.isorropia.common.infusion.CreatureAbilities;
import fr.gardalio.isorropia.common.infusion.InfusionRecipes;
import fr.gardalio.isorropia.common.infusion.SelfInfusions;
import fr.gardalio.isorropia.common.items.ItemsIS;
import fr.gardalio.isorropia.common.tiles.TileVat;

import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

/** J3, J4, J5, J8, J9, J20: the curative vat. */
class VatTest {

    /**
     * Shared by every test; the only thing that keeps tests apart is that each one asks TestGame
     * for its own site.
     */
    private static final ServerLevel LEVEL = TestGame.level();

    /**
     * ResourceLocation.parse puts a bare id such as "redstone" in the minecraft namespace; an id
     * the item registry does not know resolves to its default, air, so a typo gives an empty stack
     * rather than an error.
     */
    private static ItemStack stack(String id) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)));
    }

    private static <T extends Entity> T spawn(EntityType<T> type, Vec3 at) {
        final T entity = type.create(LEVEL);
        // The position is set before addFreshEntity so the entity enters the level at the target
        // spot, with zero yaw and pitch.
        entity.moveTo(at.x, at.y, at.z, 0, 0);
        LEVEL.addFreshEntity(entity);
        return entity;
    }

    /** Where a creature floats in the vat whose top is given. */
    private static Vec3 inside(BlockPos top) {
        // Two blocks below the top, at the bottom centre of that block: a top at (10, 64, 10)
        // gives (10.5, 62, 10.5).
        return Vec3.atBottomCenterOf(top.offset(0, -2, 0));
    }

    /** The player forms a vat at the site with a wand; returns its top. */
    private static BlockPos formed(BlockPos site, ServerPlayer player) {
        final BlockPos top = TestGame.vatPattern(site);
        TestGame.research(player, "isorropia:curativevat");
        // The wand forming test shows that 5000 in each channel is exactly the cost, so this wand
        // ends with AQUA, TERRA and ORDO at zero.
        TestGame.hold(player, TestGame.wand(5000));
        TestGame.useOn(player, site);
        // Emptying the hand keeps the drained wand from being the held item in later clicks, such
        // as the soul beacon use.
        TestGame.hold(player, ItemStack.EMPTY);
        return top;
    }

    /** Two mirrored wells west and east of the vat holding the items, three stabilizers, and jars of the essentia. */
    private static void wells(BlockPos top, String a, String b, Map<AspectId, Integer> essentia) {
        int i = 0;
        for (String item : List.of(a, b)) {
            // The first item's pedestal goes three blocks west and the second's three blocks east,
            // both three below the top; after the loop i is 2, and the jar loop carries on from
            // there.
            final BlockPos pedestal = top.offset(i++ == 0 ? -3 : 3, -3, 0);
            LEVEL.setBlock(pedestal, TCBlocks.byId("arcane_pedestal").get().defaultBlockState(), 3);
            // The item is dropped one block above its pedestal as a live ItemEntity, which
            // assertPaid later expects to be gone.
            spawn(EntityType.ITEM, Vec3.atBottomCenterOf(pedestal.above())).setItem(stack(item));
        }
        for (int dx = -1; dx <= 1; dx++) {
            // Three order crystal clusters in a row three blocks north of the vat, at pedestal
            // height.
            LEVEL.setBlock(top.offset(dx, -3, -3), TCBlocks.byId("order_crystal_cluster").get().defaultBlockState(), 3);
        }
        for (Map.Entry<AspectId, Integer> e : essentia.entrySet()) {
            // Jars sit at x offsets 2, 3 and so on, four blocks south. Map.of has no fixed order,
            // so which aspect lands in which jar varies. assertPaid only checks offsets 2 and 3,
            // so any jar beyond the second would go unchecked.
            TestGame.jar(top.offset(i++, -3, 4), e.getKey(), e.getValue());
        }
    }

    /** Nothing is left on the wells nor in the jars. */
    private static void assertPaid(BlockPos top) {
        // A box reaching 4 blocks around the top covers both pedestal items at x ±3; any live item
        // left there means an ingredient was not consumed.
        assertTrue(LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(top).inflate(4), Entity::isAlive).isEmpty());
        for (int i = 2; i < 4; i++) {
            // A position without a jar is skipped rather than failing the test.
            if (LEVEL.getBlockEntity(top.offset(i, -3, 4)) instanceof JarBlockEntity jar) assertEquals(0, jar.storedAmount());
        }
    }

    private static LivingData data(LivingEntity entity) {
        // An entity without LivingData fails the test at once instead of yielding a default.
        return LivingData.get(entity).orElseThrow();
    }

    @Test
    void wandFormsTheVatOnlyWithResearchAndVis() {
        final BlockPos site = TestGame.site();
        final ServerPlayer player = TestGame.player(site.offset(-3, 0, 0));
        final BlockPos top = TestGame.vatPattern(site);
        final ItemStack rich = TestGame.wand(5000);
        final ItemStack poor = TestGame.wand(4900);
        TestGame.hold(player, rich);
        // The rich wand has enough vis, so only the missing research may stop this attempt.
        TestGame.useOn(player, site); // no research
        TestGame.research(player, "isorropia:curativevat");
        TestGame.hold(player, poor);
        TestGame.useOn(player, site); // too little vis
        // Neither failed attempt formed the vat, and neither wand lost any vis, so a refused
        // attempt must charge nothing.
        assertFalse(LEVEL.getBlockState(site).getBlock() instanceof BlockCurativeVat);
        assertEquals(5000, TestGame.vis(rich, AQUA));
        assertEquals(4900, TestGame.vis(poor, ORDO));

        TestGame.hold(player, rich);
        // Clicking another block of the pattern, three up and two across from the site, still
        // forms the whole structure.
        TestGame.useOn(player, site.offset(2, 3, 2));
        int vat = 0;
        // Counts vat blocks in the box from the site to one block past the top in x and z; all 36
        // must have been converted.
        for (BlockPos pos : BlockPos.betweenClosed(site, top.offset(1, 0, 1))) {
            if (LEVEL.getBlockState(pos).getBlock() instanceof BlockCurativeVat) vat++;
        }
        assertEquals(36, vat);
        assertEquals(BlockCurativeVat.Type.TOP, LEVEL.getBlockState(top).getValue(BlockCurativeVat.VARIANT));
        // Forming took exactly 5000 from each of AQUA, TERRA and ORDO and left AER untouched.
        for (var channel : List.of(AQUA, TERRA, ORDO)) assertEquals(0, TestGame.vis(rich, channel));
        assertEquals(5000, TestGame.vis(rich, AER));
    }

    @Test
    void creatureInTheVatIsInfusedThenTurnedIntoAnOrePig() {
        final BlockPos site = TestGame.site();
        final BlockPos top = formed(site, TestGame.player(site.offset(-5, 0, -5)));
        final BlockPos node = site.offset(6, 0, 6);
        // The node starts with 40 each of AQUA, TERRA and ORDO; the last assertion measures what
        // both infusions drew from it.
        final AuraNodeBlockEntity aura = TestGame.visDynamo(node, Map.of(AQUA.aspect(), 40, TERRA.aspect(), 40, ORDO.aspect(), 40), AQUA, TERRA, ORDO);
        final LivingEntity pig = spawn(EntityType.PIG, inside(top));
        // The creature recipe for awakened blood: redstone and glistering melon with victus 8 and
        // sano 4. selfInfused uses the same items with victus alone.
        wells(top, "redstone", "glistering_melon_slice", Map.of(VICTUS, 8, SANO, 4));
        TestGame.host().tick(80);
        assertTrue(data(pig).hasInfusion(CreatureAbilities.AWAKENED_BLOOD));
        assertPaid(top);

        wells(top, "iron_ore", "cobblestone", Map.of(METALLUM, 8, TERRA.aspect(), 8));
        TestGame.host().tick(100);
        // The pig is replaced rather than changed: it is removed and an EntityOrePig appears
        // within two blocks of the top, and get(0) throws if none does.
        assertTrue(pig.isRemoved());
        final EntityOrePig orePig = LEVEL.getEntitiesOfClass(EntityOrePig.class, new AABB(top).inflate(2)).get(0);
        assertEquals("iron", orePig.getOre());
        // The ore pig keeps the earlier awakened blood infusion alongside its own ore_pig
        // infusion.
        assertTrue(data(orePig).hasInfusion(Isorropia.id("ore_pig")) && data(orePig).hasInfusion(CreatureAbilities.AWAKENED_BLOOD));
        assertPaid(top);
        // Starting from 40 each, the two infusions together drew 10 AQUA, 20 TERRA and 20 ORDO.
        assertEquals(Map.of(AQUA.aspect(), 30, TERRA.aspect(), 20, ORDO.aspect(), 20), aura.nodeState().currentVis().amounts());
    }

    @Test
    void playerInTheVatGetsTheSelfInfusion() {
        final BlockPos site = TestGame.site();
        final ServerPlayer player = TestGame.player(site.offset(-5, 0, -5));
        final BlockPos top = selfInfused(site, player);
        assertTrue(data(player).hasSelfInfusion(SelfInfusions.AWAKENED_BLOOD));
        // The same ingredients give a player the self-infusion, not the creature infusion of the
        // same name.
        assertFalse(data(player).hasInfusion(CreatureAbilities.AWAKENED_BLOOD));
        assertPaid(top);
    }

    /** The player forms a vat, stands in it and takes the awakened blood self-infusion; returns the vat's top. */
    private static BlockPos selfInfused(BlockPos site, ServerPlayer player) {
        final BlockPos top = formed(site, player);
        // The player is put where inside() floats creatures, so the vat takes the player as its
        // occupant.
        player.teleportTo(LEVEL, inside(top).x, inside(top).y, inside(top).z, 0, 0);
        // Only victus 8 this time, with no sano, and 50 ticks allowed instead of the creature's
        // 80.
        wells(top, "redstone", "glistering_melon_slice", Map.of(VICTUS, 8));
        TestGame.host().tick(50);
        return top;
    }

    @Test
    void portableCreatureIsJarredWithAWandAndReleasedIntoTheVat() {
        final BlockPos site = TestGame.site();
        final ServerPlayer player = TestGame.player(site.offset(-4, 0, 0));
        final BlockPos top = formed(site, player);
        final LivingEntity wolf = spawn(EntityType.WOLF, Vec3.atBottomCenterOf(site.offset(-4, 0, 2)));
        final LivingEntity pig = spawn(EntityType.PIG, Vec3.atBottomCenterOf(site.offset(-4, 0, -2)));
        // Portability is applied directly through InfusionRecipes, with no player and no extra
        // inputs, bypassing the vat.
        InfusionRecipes.apply(InfusionRecipes.creatureRecipe(Isorropia.id("portability")).orElseThrow(), wolf, null, List.of());
        // An empty warded jar in slot 1 is the container the wand fills; the test later expects it
        // back after the release.
        player.getInventory().setItem(1, new ItemStack(TCBlocks.WARDED_JAR));
        // A wand with zero vis is enough to jar a creature.
        TestGame.hold(player, TestGame.wand(0));
        player.interactOn(pig, InteractionHand.MAIN_HAND); // not portable
        player.interactOn(wolf, InteractionHand.MAIN_HAND);
        assertFalse(pig.isRemoved());
        assertTrue(wolf.isRemoved());
        // Jarring turns the wolf into a soul jar item in the inventory; orElseThrow fails if none
        // was made.
        final ItemStack jar = player.getInventory().items.stream().filter(s -> s.is(ItemsIS.JAR_SOUL.get())).findFirst().orElseThrow();

        TestGame.hold(player, jar);
        // The jar is used on the vat block just east of the top, not on the top itself.
        TestGame.useOn(player, top.offset(1, 0, 0));
        TestGame.host().tick(1);
        // After a single tick the soul jar stack is used up and the warded jar is back in the
        // inventory.
        assertTrue(jar.isEmpty());
        assertTrue(player.getInventory().items.stream().anyMatch(s -> s.is(TCBlocks.WARDED_JAR.asItem())));
        // The search box is the single block two below the top, so the released wolf must land in
        // the vat's inner cell.
        final LivingEntity released = LEVEL.getEntitiesOfClass(LivingEntity.class, new AABB(top.offset(0, -2, 0)), e -> e.getType() == EntityType.WOLF).get(0);
        assertTrue(data(released).hasInfusion(CreatureAbilities.PORTABILITY));
        // The cast assumes the top's block entity is a TileVat; the release switches its mode to
        // 1.
        assertEquals(1, ((TileVat) LEVEL.getBlockEntity(top)).getMode());
    }

    @Test
    void soulBeaconRevivesItsBoundPlayerInTheVat() {
        final BlockPos site = TestGame.site();
        final ServerPlayer player = TestGame.player(site.offset(-5, 0, -5));
        final BlockPos top = selfInfused(site, player);
        // The beacon sits directly on the vat's top block.
        final BlockPos beacon = top.above();
        LEVEL.setBlock(beacon, BlocksIS.SOUL_BEACON.get().defaultBlockState(), 3);
        // The player is moved out of the vat before binding, so both the beacon use and the later
        // deaths happen outside it.
        player.teleportTo(LEVEL, site.getX() - 4.5, site.getY(), site.getZ() + 1.5, 0, 0);
        TestGame.useOn(player, beacon);
        // A diamond and a worn curio give the later checks something to find dropped where the
        // player fell.
        player.getInventory().setItem(5, stack("diamond"));
        CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio("head", 0, new ItemStack(ItemsIS.SOMATIC_BRAIN.get()));
        final Vec3 fell = player.position();
        TestGame.host().tick(5);

        // A lethal hit of 100 magic damage is absorbed: hurt returns false, and the player stays
        // alive at full health.
        assertFalse(player.hurt(LEVEL.damageSources().magic(), 100));
        assertTrue(player.isAlive());
        assertEquals(player.getMaxHealth(), player.getHealth());
        // The player is revived at the beacon's x and z centre, 2.5 blocks below its base: with
        // the top at y 64 the beacon base is 65 and the player lands at 62.5, half a block above
        // where inside() floats creatures.
        assertEquals(Vec3.atBottomCenterOf(beacon).add(0, -2.5, 0), player.position());
        // The self-infusion survives the revival even though the inventory does not.
        assertTrue(data(player).hasSelfInfusion(SelfInfusions.AWAKENED_BLOOD));
        assertTrue(player.getInventory().isEmpty());
        // Worn curios drop where the player fell, like the inventory.
        assertTrue(CuriosApi.getCuriosInventory(player).orElseThrow().getEquippedCurios().getStackInSlot(0).isEmpty());
        assertTrue(LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(BlockPos.containing(fell.x, fell.y, fell.z)).inflate(3))
                .stream().anyMatch(drop -> drop.getItem().is(ItemsIS.SOMATIC_BRAIN.get())));
        // The binding is spent.
        player.teleportTo(LEVEL, site.getX() - 4.5, site.getY(), site.getZ() + 1.5, 0, 0);
        // A second lethal hit, from the same spot outside the vat, now kills, so one binding
        // covers exactly one revival.
        TestGame.host().tick(5);
        player.hurt(LEVEL.damageSources().magic(), 100);
        assertFalse(player.isAlive());
    }

    @Test
    void gogglesReadTheVatThroughTheMatrixAboveIt() {
        final BlockPos site = TestGame.site();
        final BlockPos top = formed(site, TestGame.player(site.offset(-4, 0, 0)));
        // The matrix goes two blocks above the top, with one block free between them.
        final BlockPos matrix = top.offset(0, 2, 0);
        LEVEL.setBlock(matrix, BlocksIS.MODIFIED_MATRIX.get().defaultBlockState(), 3);
        // A pedestal with no twin across the vat: the symmetry is negative.
        LEVEL.setBlock(top.offset(0, -3, -3), TCBlocks.byId("arcane_pedestal").get().defaultBlockState(), 3);
        TestGame.host().tick(6);
        final Minecraft mc = Minecraft.getInstance();
        // The client's screen, hit result and head item are saved so the finally block can restore
        // them for later tests.
        final var screen = mc.screen;
        final var looked = mc.hitResult;
        final ItemStack head = mc.player.getItemBySlot(EquipmentSlot.HEAD);
        mc.screen = null;
        // The faked hit makes the HUD treat the matrix as the block being looked at.
        mc.hitResult = new BlockHitResult(Vec3.atCenterOf(matrix), Direction.DOWN, matrix, false);
        try {
            final GuiGraphics bare = TestGame.graphics();
            // The bare render runs first and each render gets its own GuiGraphics, so the readout
            // must appear only once goggles are worn.
            mc.gui.render(bare, DeltaTracker.ONE);
            mc.player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(TCItems.GOGGLES));
            final GuiGraphics worn = TestGame.graphics();
            mc.gui.render(worn, DeltaTracker.ONE);
            final List<Object> text = worn.texts.stream().map(GuiGraphics.Drawn::what).toList();
            // On failure, text::toString shows everything that was drawn.
            assertTrue(text.containsAll(List.of("Unstable", "Stability: -0.5 per cycle")), text::toString);
            assertFalse(bare.texts.stream().anyMatch(d -> d.what().equals("Unstable")));
        } finally {
            mc.screen = screen;
            mc.hitResult = looked;
            mc.player.setItemSlot(EquipmentSlot.HEAD, head);
        }
    }
}
