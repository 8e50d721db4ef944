/*
 * Checks the add-on's items and the per-entity LivingData they rely on. Self-infusions stored in
 * LivingData must take effect on player ticks and survive heavy hits. Syringes draw blood, inject
 * by use and by hitting, and fly as projectiles that hand their stack back. The chocolate bucket
 * is used like milk, and names, tooltips, client tints and the cat model property are read back.
 * LivingData must carry over through a sync to the client, a save and load, and a clone when the
 * player did not die. Client-side checks go through Minecraft.getInstance(), so these tests expect
 * a running client next to the TestGame server.
 */
package fr.gardalio.isorropia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.player.PlayerKnowledgeApi;

import fr.gardalio.isorropia.common.capabilities.LivingData;
import fr.gardalio.isorropia.common.entities.projectile.EntitySyringe;
import fr.gardalio.isorropia.common.infusion.SelfInfusions;
import fr.gardalio.isorropia.common.infusion.SoulJar;
import fr.gardalio.isorropia.common.items.ItemKeystone;
import fr.gardalio.isorropia.common.items.ItemsIS;
import fr.gardalio.isorropia.common.items.misc.ItemJelly;
import fr.gardalio.isorropia.common.items.misc.ItemSyringeBloodSample;
import fr.gardalio.isorropia.common.items.misc.ItemSyringeEmpty;
import fr.gardalio.isorropia.common.items.misc.ItemSyringeInjection;
import fr.gardalio.isorropia.common.platform.StackData;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** J6, J29, J30, J31, J43: self-infusions, syringes, the chocolate bucket, names and tints, living data. */
class ItemTest {

    private static LivingData data(LivingEntity entity) {
        // orElseThrow fails the test at once if the entity has no LivingData attached.
        return LivingData.get(entity).orElseThrow();
    }

    private static int ticks(LivingEntity entity, Holder<MobEffect> effect) {
        final MobEffectInstance instance = entity.getEffect(effect);
        // Returns -1 when the effect is absent, so that case differs from an effect with 0 ticks
        // left.
        return instance == null ? -1 : instance.getDuration();
    }

    private static Mob mob(EntityType<? extends Mob> type, BlockPos site, double dx, double dz) {
        final Mob mob = type.create(TestGame.level());
        // Centres the mob on the site's block, then shifts it by dx and dz blocks.
        mob.moveTo(site.getX() + 0.5 + dx, site.getY(), site.getZ() + 0.5 + dz, 0.0F, 0.0F);
        TestGame.level().addFreshEntity(mob);
        return mob;
    }

    private static ItemStack filled(Item item, Holder<MobEffect> effect) {
        final ItemStack stack = new ItemStack(item);
        // A stack with no base potion and no custom colour, holding one effect of 400 ticks at
        // amplifier 1; the later checks for amplifier 1 depend on that value.
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.empty(), Optional.empty(),
                List.of(new MobEffectInstance(effect, 400, 1))));
        return stack;
    }

    private static void use(ServerPlayer player, float yRot, float xRot) {
        // Teleporting to the current position only sets yaw and pitch, so the right-click that
        // follows uses that facing.
        player.teleportTo(TestGame.level(), player.getX(), player.getY(), player.getZ(), yRot, xRot);
        player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    @Test
    void selfInfusionsActEachPlayerTick() {
        // The player stands two blocks up with stone on its north side; after one tick its
        // vertical motion is expected to be exactly 0.2.
        final BlockPos site = TestGame.site().offset(0, 2, 0);
        TestGame.level().setBlock(site.north(), Blocks.STONE.defaultBlockState(), 3);
        final ServerPlayer player = TestGame.player(site);
        final LivingData data = data(player);
        for (String id : List.of("quicksilver_limb", "diamond_skin", "awakened_blood", "silver_heart", "chameleon_skin", "spider_climb")) {
            data.addSelfInfusion(Isorropia.id(id));
        }
        // With invisibility turned off in the data, chameleon_skin must not leave an invisibility
        // effect, as checked below.
        data.setInvisibilityDisabled(true);
        player.setHealth(10.0F);
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 0));
        TestGame.host().tick(1);
        assertEquals(0, player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        assertEquals(0, player.getEffect(MobEffects.JUMP).getAmplifier());
        assertEquals(1, player.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        assertTrue(player.hasEffect(MobEffects.REGENERATION));
        assertFalse(player.hasEffect(MobEffects.INVISIBILITY));
        // One tick must take three ticks off the slowness: 100 becomes 97.
        assertEquals(97, ticks(player, MobEffects.MOVEMENT_SLOWDOWN));
        assertEquals(0.2, player.getDeltaMovement().y, 1e-9);
        TestGame.host().tick(100);
        // After 100 more ticks, speed still has at least 40 ticks left, so the infusion keeps
        // renewing it.
        assertTrue(ticks(player, MobEffects.MOVEMENT_SPEED) >= 40);
        // Hits above the player's health, survived through absorption, then through armour, keep the infusions.
        player.setHealth(4.0F);
        player.setAbsorptionAmount(4.0F);
        // Six points of magic damage exceed the 4 health, but the 4 absorption stands in front of
        // it.
        player.hurt(TestGame.level().damageSources().magic(), 6.0F);
        // Clears the hurt cooldown so the second hit is not ignored.
        player.invulnerableTime = 0;
        // With 20 armour and no toughness, vanilla's formula scales the 8-point hit by 1 - 16/25,
        // to 2.88 before any other reduction.
        player.getAttribute(Attributes.ARMOR).setBaseValue(20.0);
        player.hurt(TestGame.level().damageSources().mobAttack(mob(EntityType.PIG, site, 2, 0)), 8.0F);
        assertTrue(player.isAlive() && data.hasSelfInfusion(Isorropia.id("diamond_skin")));
    }

    @Test
    void syringesDrawInjectAndFly() {
        final BlockPos site = TestGame.site();
        final ServerPlayer player = TestGame.player(site);
        final LivingEntity cow = mob(EntityType.COW, site, 0, 1);
        // Two empty syringes, one for each draw below.
        TestGame.hold(player, new ItemStack(ItemsIS.SYRINGE_EMPTY.get(), 2));
        // Facing +z and tilted down toward the cow one block away: the draw gives the cow blood
        // sample that lands in slot 1.
        use(player, 0, 45);
        // Facing away with no mob in view: the draw gives the plain blood syringe expected in slot
        // 2, and the hand is left empty.
        use(player, 180, 0);
        assertTrue(player.getMainHandItem().isEmpty());
        final ItemStack sample = player.getInventory().getItem(1);
        assertEquals("minecraft:cow", ItemSyringeBloodSample.critterTag(sample).getString("id"));
        assertEquals(ItemsIS.SYRINGE_BLOOD.get(), player.getInventory().getItem(2).getItem());

        TestGame.hold(player, filled(ItemsIS.SYRINGE_INJECTION.get(), MobEffects.DIG_SPEED));
        use(player, 0, 0);
        // Eight ticks are needed for the self-injection to finish; it applies the amplifier 1 set
        // by filled().
        TestGame.host().tick(8);
        assertEquals(1, player.getEffect(MobEffects.DIG_SPEED).getAmplifier());
        assertTrue(player.getMainHandItem().isEmpty());
        TestGame.hold(player, filled(ItemsIS.SYRINGE_INJECTION.get(), MobEffects.WEAKNESS));
        // A melee hit with a loaded syringe passes its effect to the cow and uses up the syringe.
        player.attack(cow);
        assertTrue(cow.hasEffect(MobEffects.WEAKNESS));
        assertTrue(player.getMainHandItem().isEmpty());

        TestGame.hold(player, filled(ItemsIS.BLAST_PHIAL.get(), MobEffects.NIGHT_VISION));
        // Pitch 90 throws the phial straight down, so it bursts at the player's feet and gives
        // them night vision.
        use(player, 0, 90);
        TestGame.host().tick(4);
        assertTrue(player.hasEffect(MobEffects.NIGHT_VISION));

        final ItemStack loaded = filled(ItemsIS.SYRINGE_INJECTION.get(), MobEffects.FIRE_RESISTANCE);
        // The colour is written into the stack's custom data, and the recovered syringe must still
        // carry it.
        StackData.update(loaded, tag -> tag.putInt("color", 0x123456));
        final CompoundTag payload = StackData.read(loaded);
        final ListTag effects = new ListTag();
        ItemSyringeInjection.effects(loaded).forEach(effect -> effects.add(effect.save()));
        // The projectile payload is the stack's data plus its effects stored as a list under
        // "CustomPotionEffects".
        payload.put("CustomPotionEffects", effects);
        final LivingEntity pig = mob(EntityType.PIG, site, -3, 0);
        // Yaw 90 faces -x, toward the pig three blocks west; pitch 25 aims a little downward.
        player.teleportTo(TestGame.level(), player.getX(), player.getY(), player.getZ(), 90, 25);
        TestGame.level().addFreshEntity(new EntitySyringe(TestGame.level(), player, 1.0F, payload));
        // The second syringe goes straight down and lands by the player, who gets the injection
        // item back in slot 0.
        player.teleportTo(TestGame.level(), player.getX(), player.getY(), player.getZ(), 0, 90);
        TestGame.level().addFreshEntity(new EntitySyringe(TestGame.level(), player, 1.0F, payload));
        TestGame.host().tick(6);
        assertEquals(1, pig.getEffect(MobEffects.FIRE_RESISTANCE).getAmplifier());
        final ItemStack back = player.getInventory().getItem(0);
        assertEquals(ItemsIS.SYRINGE_INJECTION.get(), back.getItem());
        assertEquals(0x123456, StackData.read(back).getInt("color"));
        // The returned stack must hold the same effects as the stack the payload was built from.
        assertEquals(ItemSyringeInjection.effects(loaded), ItemSyringeInjection.effects(back));
    }

    @Test
    void chocolateBucketClearsEffectsLikeMilk() {
        final ServerPlayer player = TestGame.player(TestGame.site());
        player.addEffect(new MobEffectInstance(MobEffects.HUNGER, 600, 0));
        TestGame.hold(player, new ItemStack(ItemsIS.CHOCOLATE_BUCKET.get()));
        use(player, 0, 0);
        // Thirty-two ticks of continuous use finish drinking; afterwards every effect is gone and
        // the hand holds an empty bucket.
        TestGame.host().tick(32);
        assertTrue(player.getActiveEffects().isEmpty());
        assertEquals(Items.BUCKET, player.getMainHandItem().getItem());
    }

    @Test
    void namesTooltipsTintsAndCatModel() {
        final BlockPos site = TestGame.site();
        final ServerPlayer player = TestGame.player(site);
        // Instant build is set so that capture adds the soul jar to the inventory, where slot 0 is
        // read below.
        player.getAbilities().instabuild = true;
        SoulJar.capture(player, mob(EntityType.PIG, site, 2, 0));
        // The expected names hold the raw translation key of the entity inside the item name.
        assertEquals("Soul Jar (entity.minecraft.pig)", player.getInventory().getItem(0).getHoverName().getString());
        assertEquals("Blank Keystone", ItemKeystone.blank().getHoverName().getString());
        final ItemStack keystone = ItemKeystone.of(3, "Eden", 0x112233);
        // A bound keystone lists its name on a second tooltip line.
        assertEquals(List.of("Bound Keystone", "Eden"), text(keystone, player));

        final ItemStack sample = ItemSyringeEmpty.sample(mob(EntityType.COW, site, -2, 0));
        // Until the player knows the aspect, the cloning cost shows the unknown-aspect key in
        // place of the aspect.
        assertEquals(List.of("Blood Sample (entity.minecraft.cow)", "Cloning cost:", "tc.aspect.unknown"), text(sample, player));
        PlayerKnowledgeApi.discoverAspect(player, AspectId.parse("victus"));
        // After discovering victus the same line reads "Victus x4".
        assertEquals("Victus x4", text(sample, player).get(2));

        final ItemStack jelly = new ItemStack(ItemsIS.JELLY.get());
        final var colours = Minecraft.getInstance().getItemColors();
        // Tint layer 0 of a jelly with no aspect stored.
        assertEquals(0xFF0FD9FF, colours.getColor(jelly, 0));
        StackData.update(jelly, tag -> tag.putString(ItemJelly.ASPECT, "thaumcraft:aqua"));
        // Storing an aspect in the jelly's data changes layer 0, while layer 1 stays opaque white.
        assertEquals(0xFF3CD4FC, colours.getColor(jelly, 0));
        assertEquals(0xFFFFFFFF, colours.getColor(jelly, 1));
        // The keystone's colour comes back as its tint with the alpha byte set to FF.
        assertEquals(0xFF112233, colours.getColor(keystone, 0));

        final ItemStack cat = new ItemStack(ItemsIS.CAT.get());
        StackData.update(cat, tag -> tag.putString("type", "siamese"));
        // The "cat" model property is read with no level or entity and seed 0; a siamese cat gives
        // 0.03.
        assertEquals(0.03F, ItemProperties.getProperty(cat, Isorropia.id("cat")).call(cat, null, null, 0), 1e-6);
        assertEquals("Siamese Cat", cat.getHoverName().getString());
    }

    private static List<String> text(ItemStack stack, ServerPlayer player) {
        // Renders every tooltip line as plain text, using the empty tooltip context and the normal
        // flag.
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void livingDataIsSavedSyncedAndClonedOffDeath() {
        // Makes sure a player joined; the test then uses the player that is connected to the
        // client.
        TestGame.player(TestGame.site());
        // The connected player is needed so sync() reaches the client's own player, which is
        // checked next.
        final ServerPlayer player = PacketDistributor.connected;
        final LivingData data = data(player);
        try {
            data.addSelfInfusion(SelfInfusions.MORPHIC_FINGERS);
            data.sync();
            assertTrue(data(Minecraft.getInstance().player).hasSelfInfusion(SelfInfusions.MORPHIC_FINGERS));

            final ServerPlayer loaded = new ServerPlayer(player.server, TestGame.level(), "loaded");
            // Saves the player's data and loads it into a new player, which must bring the
            // infusion with it.
            loaded.load(player.saveWithoutId(new CompoundTag()));
            assertTrue(data(loaded).hasSelfInfusion(SelfInfusions.MORPHIC_FINGERS));

            final ServerPlayer back = new ServerPlayer(player.server, TestGame.level(), "back");
            // A clone that is not a death copies the self-infusions.
            NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(back, player, false));
            assertTrue(data(back).hasSelfInfusion(SelfInfusions.MORPHIC_FINGERS));
            final ServerPlayer reborn = new ServerPlayer(player.server, TestGame.level(), "reborn");
            // A clone after death leaves the new player with no self-infusions.
            NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(reborn, player, true));
            assertTrue(data(reborn).getSelfInfusions().isEmpty());
        } finally {
            // The connected player is shared with other tests, so the infusion is removed and
            // synced even when an assertion above fails.
            data.resetSelfInfusions();
            data.sync();
        }
    }
}
