/*
 * Casts five wand foci on a shared server level, one test each, plus one test for casts that are
 * refused. Each test builds its player with caster(): the research is taught, a wand is filled
 * with vis, the focus is installed and the wand goes into the main hand. A cast is either a click
 * on a block through TestGame.useOn, or a gaze set by aim() and a right-click by use() that later
 * TestGame.host().tick calls keep going. Spending is read by vis(), which sums the held wand's vis
 * over every VisChannel, so a cast that did nothing must leave that sum where it started. Results
 * are read back from the level as block states, entities, and item drops found by drops() and
 * dropped().
 */
package fr.gardalio.isorropia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tc4port.thaumcraft.api.ThaumcraftContent;
import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.api.focus.FocusApi;
import dev.tc4port.thaumcraft.api.focus.FocusStateView;
import dev.tc4port.thaumcraft.api.item.ThaumcraftItemApi;
import dev.tc4port.thaumcraft.api.wand.WandApi;

import fr.gardalio.isorropia.common.blocks.BlockLight;
import fr.gardalio.isorropia.common.blocks.BlocksIS;
import fr.gardalio.isorropia.common.entities.EntityAnimatedBlock;
import fr.gardalio.isorropia.common.focus.IlluminationFocus;
import fr.gardalio.isorropia.common.infusion.SoulJar;
import fr.gardalio.isorropia.common.items.ItemFocusAnimation;
import fr.gardalio.isorropia.common.items.ItemFocusIllumination;
import fr.gardalio.isorropia.common.items.ItemsIS;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;

/** J24 to J28: each focus cast from a wand holding it, as a player uses the wand. */
class FocusTest {

    /**
     * One level, resolved when the class loads, that every helper and test reads and writes; tests
     * keep apart only through the positions TestGame.site() hands out.
     */
    private static final ServerLevel LEVEL = TestGame.level();

    /** A player at the site holding a wand with the focus installed and vis on every channel. */
    private static ServerPlayer caster(BlockPos site, ItemStack focus, String research, int vis) {
        final ServerPlayer player = TestGame.player(site);
        // A null research leaves the player untaught, which the refused-cast test uses to show
        // that the focus will not fire.
        if (research != null) {
            TestGame.research(player, research);
        }
        final ItemStack wand = TestGame.wand(vis);
        // The focus is installed before the wand reaches the hand, so the stack the player holds
        // already carries it.
        WandApi.installFocus(wand, focus);
        TestGame.hold(player, wand);
        return player;
    }

    /** The vis left in the held wand, summed over the channels. */
    private static int vis(ServerPlayer player) {
        // Reads the main hand on every call, so it always measures the wand currently held; for an
        // untouched wand made with 1000 the tests expect 6 * 1000.
        return Arrays.stream(VisChannel.values()).mapToInt(c -> TestGame.vis(player.getMainHandItem(), c)).sum();
    }

    /** Turns the player's gaze onto a point. */
    private static void aim(ServerPlayer player, Vec3 at) {
        final Vec3 d = at.subtract(player.getEyePosition());
        // Yaw is -atan2(dx, dz) in degrees: a target straight along +z gives 0, and one along +x
        // gives atan2(1, 0) = 90, so -90.
        player.setYRot((float) -Math.toDegrees(Math.atan2(d.x, d.z)));
        // Pitch is atan2(-dy, horizontal distance), positive when looking down: a target directly
        // below gives atan2(positive, 0) = 90, and a level target gives 0.
        player.setXRot((float) Math.toDegrees(Math.atan2(-d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
    }

    /** Right-click in the air: a continuous focus starts being held. */
    private static void use(ServerPlayer player) {
        // No block is involved, so this is the air use that starts a held focus; nothing further
        // happens until the server is ticked.
        player.gameMode.useItem(player, LEVEL, player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    private static <T extends Entity> T spawn(T entity, BlockPos pos) {
        // Centres the entity on the block's column, with its feet on the block's bottom face and
        // no rotation.
        entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0, 0);
        // The same instance is returned so callers keep a handle for aiming and for reading its
        // state.
        LEVEL.addFreshEntity(entity);
        return entity;
    }

    private static Pig pig(BlockPos pos) {
        return spawn(EntityType.PIG.create(LEVEL), pos);
    }

    private static List<ItemEntity> drops(BlockPos pos) {
        // inflate(1) makes a 3×3×3 box around pos; the isAlive filter leaves out drops that were
        // already discarded or picked up.
        return LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1), Entity::isAlive);
    }

    private static ItemStack item(String id, int count) {
        // Ids go into the vanilla namespace, so "iron_ingot" names the vanilla iron ingot.
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(id)), count);
    }

    private static ItemStack essence(String aspect, int count) {
        // Aspect names resolve in the "thaumcraft" namespace; copyWithCount then sets the stack
        // size.
        return ThaumcraftItemApi.createCrystalEssence(AspectId.of(ResourceLocation.fromNamespaceAndPath("thaumcraft", aspect)))
                .copyWithCount(count);
    }

    private static boolean dropped(BlockPos pos, ItemStack expected) {
        // A drop counts only if one entity carries the same item and components and exactly the
        // expected count, so one stack of 80 would not match an expected 64.
        return drops(pos).stream().map(ItemEntity::getItem).anyMatch(s -> ItemStack.isSameItemSameComponents(s, expected)
                && s.getCount() == expected.getCount());
    }

    @Test
    void animationRaisesATimedGolemThatPutsItsBlockBack() {
        final BlockPos site = TestGame.site();
        final BlockPos pos = site.offset(0, 0, 2);
        // Flag 3 is the usual neighbour update plus client sync, as the rest of the file uses.
        LEVEL.setBlock(pos, Blocks.DIRT.defaultBlockState(), 3);
        final ServerPlayer player = caster(site, new ItemStack(ItemsIS.FOCUS_ANIMATION.get()), "isorropia:animation", 1000);
        // Clicking the dirt with the animation focus lifts it out of the world into a golem entity
        // standing in the same block space.
        TestGame.useOn(player, pos);
        assertTrue(LEVEL.getBlockState(pos).isAir());
        final EntityAnimatedBlock golem = LEVEL.getEntitiesOfClass(EntityAnimatedBlock.class, new AABB(pos)).get(0);
        assertEquals(Blocks.DIRT, golem.getCarriedBlock().getBlock());
        // Expects 25 taken from each of the six channels: 6 * 1000 becomes 6 * 975 = 5850.
        assertEquals(6 * (1000 - 25), vis(player));
        // The golem's lifetime comes from the focus definition's "duration" parameter, so the
        // timing below follows whatever that parameter holds.
        final int lifetime = FocusApi.definition(ItemFocusAnimation.ID).parameters().get("duration").intValue();
        // After lifetime - 1 ticks the golem must still be alive and the spot still empty; exactly
        // one more tick ends it and puts the dirt back.
        TestGame.host().tick(lifetime - 1);
        assertTrue(golem.isAlive() && LEVEL.getBlockState(pos).isAir());
        TestGame.host().tick(1);
        assertTrue(golem.isRemoved());
        assertEquals(Blocks.DIRT, LEVEL.getBlockState(pos).getBlock());
        // A protected block is neither raised nor paid for.
        NeoForge.EVENT_BUS.addListener((BlockEvent.BreakEvent event) -> {
            if (event.getPos().equals(pos)) event.setCanceled(true);
        });
        // The refused cast reports FAIL, keeps the dirt in place, and the vis check below shows it
        // charged nothing.
        assertEquals(InteractionResult.FAIL, TestGame.useOn(player, pos));
        assertEquals(Blocks.DIRT, LEVEL.getBlockState(pos).getBlock());
        assertEquals(6 * (1000 - 25), vis(player));
    }

    @Test
    void containmentHeldOnAMobJarsIt() {
        final BlockPos site = TestGame.site();
        final Pig pig = pig(site.offset(0, 0, 3));
        final ServerPlayer player = caster(site, new ItemStack(ItemsIS.FOCUS_CONTAINMENT.get()), "isorropia:containment", 1000);
        // The warded jar is the empty container that the captured mob goes into.
        player.getInventory().add(new ItemStack(ThaumcraftContent.item("warded_jar")));
        aim(player, pig.getBoundingBox().getCenter());
        use(player);
        // Forty ticks of holding the focus on the pig are enough to finish the capture.
        TestGame.host().tick(40);
        assertTrue(pig.isRemoved());
        // The capture swaps the warded jar for a soul jar; orElseThrow fails the test if no soul
        // jar appeared.
        final ItemStack jar = player.getInventory().items.stream().filter(s -> s.is(ItemsIS.JAR_SOUL.get())).findFirst().orElseThrow();
        // SoulJar.peek rebuilds the stored entity from the jar, which must come back as a Pig.
        assertTrue(SoulJar.peek(jar, LEVEL) instanceof Pig);
        assertFalse(player.getInventory().items.stream().anyMatch(s -> s.is(ThaumcraftContent.item("warded_jar"))));
        assertTrue(vis(player) < 6 * 1000);
        // A pig riding a cow cannot be saved alone: it stays out, and so does the jar.
        final Pig rider = pig(site.offset(0, 0, 3));
        // The rider is mounted on a cow spawned six blocks away, and the gaze is set after
        // mounting so it follows the rider.
        rider.startRiding(spawn(EntityType.COW.create(LEVEL), site.offset(6, 0, 0)));
        player.getInventory().add(new ItemStack(ThaumcraftContent.item("warded_jar")));
        aim(player, rider.getBoundingBox().getCenter());
        use(player);
        TestGame.host().tick(40);
        assertTrue(rider.isAlive());
        // The refused capture leaves the warded jar in the inventory.
        assertTrue(player.getInventory().items.stream().anyMatch(s -> s.is(ThaumcraftContent.item("warded_jar"))));
    }

    @Test
    void disintegrationDissolvesMobsDropsAndBlocksIntoEssence() {
        final BlockPos site = TestGame.site();
        final BlockPos front = site.offset(0, 0, 2);
        final BlockPos block = site.offset(0, 0, 4);
        LEVEL.setBlock(block, Blocks.STONE.defaultBlockState(), 3);
        final Pig pig = pig(front);
        final ServerPlayer player = caster(site, new ItemStack(ItemsIS.FOCUS_DISINTEGRATION.get()), "isorropia:disintegration", 5000);
        aim(player, pig.getBoundingBox().getCenter());
        use(player);
        // Two ticks of the held beam must already have hurt the pig.
        TestGame.host().tick(2);
        assertTrue(pig.getHealth() < pig.getMaxHealth());
        // The pig is removed so that the next aim reaches the item entity instead.
        pig.discard();
        // The item entity is created at the origin and then moved by spawn() to the block in
        // front.
        final ItemEntity ingot = spawn(new ItemEntity(LEVEL, 0, 0, 0, item("iron_ingot", 20)), front);
        aim(player, ingot.getBoundingBox().getCenter());
        TestGame.host().tick(1);
        assertTrue(ingot.isRemoved());
        // 80 metallum drop as a full stack and the rest.
        assertTrue(dropped(front, essence("metallum", 64)) && dropped(front, essence("metallum", 16)));
        // The essence lies on the line between the player and the stone; clearing it lets the beam
        // reach the block, and only the stone's own drops are counted afterwards.
        drops(front).forEach(Entity::discard);
        aim(player, Vec3.atCenterOf(block));
        TestGame.host().tick(4);
        assertTrue(LEVEL.getBlockState(block).isAir());
        // Four ticks on the stone turn it to air and leave 2 terra.
        assertTrue(dropped(block, essence("terra", 2)));
    }

    @Test
    void illuminationPlacesALightOfTheFocusColour() {
        final ItemFocusIllumination item = ItemsIS.FOCUS_ILLUMINATION.get();
        // The colour lives in the focus state as the string "3", and the placed light is expected
        // to carry it as the integer property 3.
        final ItemStack focus = item.withFocusState(new ItemStack(item),
                new FocusStateView(ItemFocusIllumination.ID, List.of(), Map.of(IlluminationFocus.COLOUR, "3")));
        final BlockPos site = TestGame.site();
        final ServerPlayer player = caster(site, focus, "isorropia:illumination", 1000);
        // Clicks the block under the target, so the light goes into the air space above the
        // clicked face.
        TestGame.useOn(player, site.offset(0, 0, 2).below());
        assertEquals(BlocksIS.LIGHT.get().defaultBlockState().setValue(BlockLight.COLOUR, 3), LEVEL.getBlockState(site.offset(0, 0, 2)));
        assertTrue(vis(player) < 6 * 1000);
        // Against an occupied spot no light goes up and nothing is paid.
        final int paid = vis(player);
        LEVEL.setBlock(site.offset(0, 0, 3), Blocks.STONE.defaultBlockState(), 3);
        TestGame.useOn(player, site.offset(0, 0, 3).below());
        assertEquals(Blocks.STONE, LEVEL.getBlockState(site.offset(0, 0, 3)).getBlock());
        assertEquals(paid, vis(player));
    }

    @Test
    void liquefactionBurnsMobsSmeltsDropsAndMeltsBlocks() {
        final BlockPos site = TestGame.site();
        final BlockPos front = site.offset(0, 0, 2);
        final BlockPos block = site.offset(0, 0, 4);
        LEVEL.setBlock(block, Blocks.STONE.defaultBlockState(), 3);
        final Pig pig = pig(front);
        final ServerPlayer player = caster(site, new ItemStack(ItemsIS.FOCUS_LIQUEFACTION.get()), "isorropia:liquefaction", 20000);
        aim(player, pig.getBoundingBox().getCenter());
        use(player);
        TestGame.host().tick(1);
        // A single tick must both set the pig alight and hurt it.
        assertTrue(pig.isOnFire() && pig.getHealth() < pig.getMaxHealth());
        pig.discard();
        final ItemEntity ore = spawn(new ItemEntity(LEVEL, 0, 0, 0, item("iron_ore", 3)), front);
        aim(player, ore.getBoundingBox().getCenter());
        TestGame.host().tick(1);
        // Three iron ore come back as three iron ingots: one ingot per ore, with the count kept.
        assertTrue(dropped(front, item("iron_ingot", 3)));
        ore.discard();
        aim(player, Vec3.atCenterOf(block));
        // Melting takes many ticks of aim; after 40 the stone must be lava.
        TestGame.host().tick(40);
        assertEquals(Blocks.LAVA, LEVEL.getBlockState(block).getBlock());
    }

    @Test
    void withoutResearchOrVisNothingHappensAndNothingIsPaid() {
        final BlockPos site = TestGame.site();
        // No research: the light is not placed.
        final ServerPlayer untaught = caster(site, new ItemStack(ItemsIS.FOCUS_ILLUMINATION.get()), null, 1000);
        TestGame.useOn(untaught, site.offset(0, 0, 2).below());
        assertTrue(LEVEL.getBlockState(site.offset(0, 0, 2)).isAir());
        // The refused cast left all 6 * 1000 in the wand.
        assertEquals(6 * 1000, vis(untaught));
        // Too little vis for the block: it stays where it is.
        LEVEL.setBlock(site.offset(0, 0, 3), Blocks.DIRT.defaultBlockState(), 3);
        // 20 per channel is below the 25 per channel the animation cast took in the first test, so
        // the block is not raised.
        final ServerPlayer poor = caster(site, new ItemStack(ItemsIS.FOCUS_ANIMATION.get()), "isorropia:animation", 20);
        TestGame.useOn(poor, site.offset(0, 0, 3));
        assertEquals(Blocks.DIRT, LEVEL.getBlockState(site.offset(0, 0, 3)).getBlock());
        assertEquals(6 * 20, vis(poor));
        // Too little vis to hold a mob: it is never jarred.
        final BlockPos other = TestGame.site();
        final Pig pig = pig(other.offset(0, 0, 3));
        final ServerPlayer weak = caster(other, new ItemStack(ItemsIS.FOCUS_CONTAINMENT.get()), "isorropia:containment", 4);
        weak.getInventory().add(new ItemStack(ThaumcraftContent.item("warded_jar")));
        aim(weak, pig.getBoundingBox().getCenter());
        use(weak);
        TestGame.host().tick(40);
        assertTrue(pig.isAlive());
        // Even after 40 ticks of holding, a wand with only 4 per channel loses nothing, so the
        // capture never started paying.
        assertEquals(6 * 4, vis(weak));
    }
}
