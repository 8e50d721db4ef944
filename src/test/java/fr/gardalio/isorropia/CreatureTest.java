/*
 * Exercises creatures in the hosted server level. Creature infusion recipes are applied to vanilla
 * animals and their effects checked in combat and over ticks. Ore pigs and taint pigs turn what
 * they eat or stand near into other items and blocks. The mod's creatures must survive ticking and
 * round-trip through save and load with the right max health, and hanging labels and primed
 * alchemite are checked as well. spawn() puts each entity at its block's centre, dropped() totals
 * item entities within 16 blocks of the site, and config values a test changes are restored in
 * finally blocks.
 */
package fr.gardalio.isorropia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.leclowndu93150.thaumaturge.content.taint.ecology.TaintBiomeManager;

import dev.tc4port.thaumcraft.api.ThaumcraftContent;
import dev.tc4port.thaumcraft.api.essentia.EssentiaContainerApi;
import dev.tc4port.thaumcraft.api.node.AuraNodeState;
import dev.tc4port.thaumcraft.api.node.AuraNodeView;
import dev.tc4port.thaumcraft.api.node.NodeModifierId;
import dev.tc4port.thaumcraft.api.node.NodeTypeId;
import dev.tc4port.thaumcraft.api.node.NodeVis;
import dev.tc4port.thaumcraft.common.AuraNodeBlockEntity;
import dev.tc4port.thaumcraft.registry.TCBlocks;
import dev.tc4port.thaumcraft.registry.TCItems;

import fr.gardalio.isorropia.common.IsorropiaAspects;
import fr.gardalio.isorropia.common.config.ConfigIS;
import fr.gardalio.isorropia.common.entities.EntitiesIS;
import fr.gardalio.isorropia.common.entities.EntityGravekeeper;
import fr.gardalio.isorropia.common.entities.EntityHangingLabel;
import fr.gardalio.isorropia.common.entities.EntityJellyRabbit;
import fr.gardalio.isorropia.common.entities.EntityOrePig;
import fr.gardalio.isorropia.common.entities.EntityTaintPig;
import fr.gardalio.isorropia.common.entities.projectile.EntityEmber;
import fr.gardalio.isorropia.common.infusion.InfusionRecipes;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J7, J32 to J36: infused creatures, the mod's creatures, hanging labels, alchemite. */
class CreatureTest {

    /**
     * Centre of the block on x and z, feet at its y, facing yaw 0 and pitch 0, then added to the
     * server level.
     */
    private static <T extends Entity> T spawn(EntityType<T> type, BlockPos at) {
        final T entity = type.create(TestGame.level());
        entity.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0.0F, 0.0F);
        TestGame.level().addFreshEntity(entity);
        return entity;
    }

    /**
     * ResourceLocation.parse falls back to the minecraft namespace, so both "string" and
     * "thaumcraft:bottled_taint" work here.
     */
    private static Item item(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
    }

    private static int dropped(BlockPos site, Item item) {
        // Live item entities inside the site block grown by 16 in every direction, counting stack
        // sizes; 0 when none match.
        return TestGame.level().getEntitiesOfClass(ItemEntity.class, new AABB(site).inflate(16), e -> e.isAlive() && e.getItem().is(item))
                .stream().mapToInt(e -> e.getItem().getCount()).sum();
    }

    /**
     * Makes a sheep shear itself through recipe lookup from its wells, then applies
     * awakened_blood, shockskin and enderheart by id. One punch must hurt both sides, and a tick
     * later the sheep is sheared, has dropped wool and has healed. An ember hit must be refused
     * and move the sheep away.
     */
    @Test
    void infusedCreatureShearsHealsShocksAndEscapesProjectiles() {
        final BlockPos site = TestGame.site();
        final Sheep sheep = spawn(EntityType.SHEEP, site);
        // A sheep is shearable, so the self-shearing recipe takes it.
        final List<ItemStack> wells = List.of(new ItemStack(Items.SHEARS), new ItemStack(item("string")));
        InfusionRecipes.apply(InfusionRecipes.findCreature(null, sheep, wells).orElseThrow(), sheep, null, wells);
        for (String id : List.of("awakened_blood", "shockskin", "enderheart")) {
            InfusionRecipes.apply(InfusionRecipes.creatureRecipe(Isorropia.id(id)).orElseThrow(), sheep, null, List.of());
        }
        final ServerPlayer player = TestGame.player(site.offset(6, 0, 0));
        // The expected numbers: the sheep drops to 7 and is back to 8 one tick later, and the
        // attacker is left at 16.
        player.attack(sheep);
        assertEquals(16.0F, player.getHealth());
        assertEquals(7.0F, sheep.getHealth());
        TestGame.host().tick(1);
        assertTrue(sheep.isSheared());
        assertTrue(dropped(site, item("white_wool")) > 0);
        assertEquals(8.0F, sheep.getHealth());
        // Its own spot is closed, so the teleport has to take it elsewhere.
        TestGame.level().setBlock(site.above(), Blocks.GLASS.defaultBlockState(), 3);
        final Vec3 before = sheep.position();
        // hurt returns false and health stays 8, while the sheep's position must differ from where
        // it stood.
        assertFalse(sheep.hurt(TestGame.level().damageSources().thrown(new EntityEmber(TestGame.level(), player), player), 4.0F));
        assertEquals(8.0F, sheep.getHealth());
        assertNotEquals(before, sheep.position());
    }

    @Test
    void orePigTakesItsOreAndEatsCobblestoneIntoNuggets() {
        final BlockPos site = TestGame.site();
        final List<ItemStack> wells = List.of(new ItemStack(item("iron_ore")), new ItemStack(Items.COBBLESTONE));
        final LivingEntity pig = spawn(EntityType.PIG, site);
        final EntityOrePig orePig = (EntityOrePig) InfusionRecipes.apply(
                InfusionRecipes.findCreature(null, pig, wells).orElseThrow(), pig, null, wells);
        assertEquals("iron", orePig.getOre());
        final double other = ConfigIS.ORE_PIG_OTHER_WEIGHT.get();
        // Weight 0 leaves no chance of any other ore's nugget; the saved value is restored in
        // finally even if an assertion fails.
        ConfigIS.ORE_PIG_OTHER_WEIGHT.set(0.0);
        try {
            TestGame.level().addFreshEntity(new ItemEntity(TestGame.level(), site.getX() + 4.5, site.getY(), site.getZ() + 0.5,
                    new ItemStack(Items.COBBLESTONE, 3)));
            TestGame.host().tick(100);
            assertEquals(0, dropped(site, Items.COBBLESTONE));
            assertEquals(3, dropped(site, item("iron_nugget")));
            assertEquals(0, dropped(site, item("gold_nugget")));
        } finally {
            ConfigIS.ORE_PIG_OTHER_WEIGHT.set(other);
        }
    }

    @Test
    void taintPigCleansesTaintThenWaitsForTheCooldown() {
        final BlockPos site = TestGame.site();
        final ServerLevel level = TestGame.level();
        final BlockPos first = site.offset(2, -1, 0);
        final BlockPos second = site.offset(-2, -1, 0);
        level.setBlock(first, ThaumcraftContent.block("tainted_soil").defaultBlockState(), 3);
        // The block under `first` is made tainted soil and its column is marked tainted, which the
        // isTainted check later must see cleared.
        TaintBiomeManager.taintColumn(level, first);
        final EntityTaintPig pig = spawn(EntitiesIS.TAINT_PIG.get(), site);
        // Fed by hand: taint is its food, a bone is not.
        final ServerPlayer player = TestGame.player(site.offset(0, 0, 3));
        TestGame.hold(player, new ItemStack(item("bone")));
        player.interactOn(pig, InteractionHand.MAIN_HAND);
        assertEquals(1, player.getMainHandItem().getCount());
        assertFalse(pig.isInLove());
        TestGame.hold(player, new ItemStack(item("thaumcraft:bottled_taint"), 2));
        player.interactOn(pig, InteractionHand.MAIN_HAND);
        assertEquals(1, player.getMainHandItem().getCount());
        assertTrue(pig.isInLove());
        final int cooldown = ConfigIS.TAINT_EAT_COOLDOWN.get();
        ConfigIS.TAINT_EAT_COOLDOWN.set(40);
        try {
            // Stops as soon as dirt appears, at most 100 ticks, so the cooldown is counted from
            // about the tick the soil was cleaned.
            for (int i = 0; i < 100 && !level.getBlockState(first).is(Blocks.DIRT); i++) {
                TestGame.host().tick(1);
            }
            assertTrue(level.getBlockState(first).is(Blocks.DIRT));
            assertFalse(TaintBiomeManager.isTainted(level, first));
            level.setBlock(second, ThaumcraftContent.block("crusted_taint").defaultBlockState(), 3);
            // 35 ticks is short of the 40-tick cooldown; 35 + 60 = 95 ticks goes well past it.
            TestGame.host().tick(35);
            assertFalse(level.getBlockState(second).is(Blocks.STONE));
            TestGame.host().tick(60);
            assertTrue(level.getBlockState(second).is(Blocks.STONE));
        } finally {
            ConfigIS.TAINT_EAT_COOLDOWN.set(cooldown);
        }
    }

    @Test
    void otherCreaturesSpawnTickAndSaveWithTheirAttributes() {
        final BlockPos site = TestGame.site();
        final LivingEntity spider = spawn(EntityType.SPIDER, site.offset(0, 0, -3));
        final Map<EntityType<?>, Float> health = Map.of(
                EntitiesIS.GRAVEKEEPER.get(), 10F, EntitiesIS.SHEEDER.get(), 16F, EntitiesIS.CHROMATIC_SHEEP.get(), 8F,
                EntitiesIS.SCHOLAR_CHICKEN.get(), 4F, EntitiesIS.JELLY_RABBIT.get(), 3F, EntitiesIS.CHOCOLATE_COW.get(), 10F,
                EntitiesIS.GOLDEN_CHICKEN.get(), 4F, EntitiesIS.GUARDIAN_PANTHER.get(), 24F, EntitiesIS.NETHER_HOUND.get(), 8F,
                EntitiesIS.GOLEM_TH.get(), 20F);
        final List<LivingEntity> creatures = health.keySet().stream().map(type -> (LivingEntity) spawn(type, site)).toList();
        // Jelly rabbits are given the aer aspect before ticking.
        creatures.stream().filter(EntityJellyRabbit.class::isInstance).forEach(r -> ((EntityJellyRabbit) r).setAspect(IsorropiaAspects.AER));
        TestGame.host().tick(41);
        assertTrue(spider.getHealth() < spider.getMaxHealth());
        for (LivingEntity creature : creatures) {
            assertTrue(creature.isAlive());
            // Saved without id, loaded into a fresh entity of the same type and saved again; equal
            // tags mean nothing is lost or added on load.
            final CompoundTag saved = creature.saveWithoutId(new CompoundTag());
            final Entity copy = creature.getType().create(TestGame.level());
            copy.load(saved);
            assertEquals(saved, copy.saveWithoutId(new CompoundTag()));
            // The type name is the failure message, so a wrong value names the creature.
            assertEquals(health.get(creature.getType()), ((LivingEntity) copy).getMaxHealth(), creature.getType().toString());
        }
        assertTrue(creatures.stream().anyMatch(c -> c instanceof EntityGravekeeper g && g.getBeamTarget() == spider));
    }

    @Test
    void labelHangsOnTheClickedSideOfABlock() {
        final BlockPos site = TestGame.site();
        TestGame.level().setBlock(site, Blocks.STONE.defaultBlockState(), 3);
        final ServerPlayer player = TestGame.player(site.offset(3, 0, 0));
        TestGame.hold(player, EssentiaContainerApi.createLabel(IsorropiaAspects.AER));
        // A hit at the block centre on the north face, not inside the block.
        final BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(site), Direction.NORTH, site, false);
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
        final AABB spot = new AABB(site.north());
        assertTrue(TestGame.level().getEntitiesOfClass(EntityHangingLabel.class, spot).isEmpty());
        TestGame.research(player, "isorropia:hanginglabel");
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
        final EntityHangingLabel label = TestGame.level().getEntitiesOfClass(EntityHangingLabel.class, spot).get(0);
        assertEquals(IsorropiaAspects.AER, label.getAspect());
        assertEquals(Direction.NORTH, label.getDirection());
        assertTrue(player.getMainHandItem().isEmpty());
    }

    /**
     * Primed alchemite at the site, next to an aura node holding 10 aer in both its vis tables.
     * After 80 ticks the block under it must be gone, crystal essence must have dropped, and the
     * node must be removed or changed.
     */
    @Test
    void primedAlchemiteTurnsBlocksToCrystalsAndUnsettlesNodes() {
        final BlockPos site = TestGame.site();
        final ServerLevel level = TestGame.level();
        final BlockPos nodePos = site.offset(2, 0, 0);
        level.setBlock(nodePos, TCBlocks.AURA_NODE.defaultBlockState(), 3);
        final AuraNodeState calm = new AuraNodeState(NodeTypeId.NORMAL, NodeModifierId.NONE,
                new NodeVis(Map.of(IsorropiaAspects.AER, 10)), new NodeVis(Map.of(IsorropiaAspects.AER, 10)));
        ((AuraNodeBlockEntity) level.getBlockEntity(nodePos)).setNodeState(calm);
        spawn(EntitiesIS.ALCHEMITE_PRIMED.get(), site);
        TestGame.host().tick(80);
        assertTrue(level.getBlockState(site.below()).isAir());
        assertTrue(dropped(site, TCItems.CRYSTAL_ESSENCE) > 0);
        // Passes if the block entity is gone, is no longer an AuraNodeView, or holds a state other
        // than the calm one.
        assertTrue(!(level.getBlockEntity(nodePos) instanceof AuraNodeView node) || !node.nodeState().equals(calm));
    }
}
