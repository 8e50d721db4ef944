/*
 * Routes game events to the living data, infusion, lens, vat and containment systems. Player data
 * is copied across a respawn that is not a death, sent to the client on login, and ticked every
 * server tick along with lenses. Non-player mobs tick their creature abilities on the server.
 * Incoming damage goes through two handlers: one applies silver heart taint immunity, shock skin
 * and ender heart teleports, and the other spots a hit that would kill a player, strips that
 * player's infusions and then tries a soul beacon revival. Main-hand wand clicks form a curative
 * vat or jar a creature that has portability.
 */
package fr.gardalio.isorropia.common.events;

import dev.tc4port.thaumcraft.api.ThaumcraftApiHelper;
import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.api.aspect.VisConsumptionContext;
import dev.tc4port.thaumcraft.api.aspect.VisCost;
import dev.tc4port.thaumcraft.api.damage.ThaumcraftDamageTypes;
import dev.tc4port.thaumcraft.api.research.ResearchApi;
import dev.tc4port.thaumcraft.api.research.ResearchKey;
import dev.tc4port.thaumcraft.api.wand.WandApi;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.capabilities.LivingData;
import fr.gardalio.isorropia.common.focus.ContainmentFocus;
import fr.gardalio.isorropia.common.infusion.CreatureAbilities;
import fr.gardalio.isorropia.common.infusion.SelfInfusions;
import fr.gardalio.isorropia.common.infusion.SoulBeacon;
import fr.gardalio.isorropia.common.lenses.LensManager;
import fr.gardalio.isorropia.common.vat.VatStructure;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "isorropia")
public final class IsorropiaEvents {
    private static final ResourceLocation LIVING_DATA = Isorropia.id("living_data");
    private static final ResearchKey CURATIVE_VAT = ResearchKey.of("isorropia", "curativevat");
    /**
     * Vis taken from the wand for each vat formation: 50 each of aqua, terra and ordo, passed as
     * whole vis.
     */
    private static final Map<VisChannel, Integer> VAT_COST = Map.of(
            VisChannel.AQUA, 50, VisChannel.TERRA, 50, VisChannel.ORDO, 50);

    private IsorropiaEvents() {
    }

    @SubscribeEvent
    public static void onClone(final PlayerEvent.Clone event) {
        // Data carries over only when the clone is not caused by death. It is copied through a
        // serialize and deserialize round trip, so the new entity gets its own copy rather than
        // sharing the old object.
        if (!event.isWasDeath()) {
            LivingData.get(event.getOriginal())
                    .ifPresent(oldData -> LivingData.get(event.getEntity())
                            .ifPresent(newData -> newData.deserialize(oldData.serialize())));
        }
    }

    @SubscribeEvent
    public static void onLogin(final PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            LivingData.get(serverPlayer).ifPresent(data -> data.syncTo(serverPlayer));
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(final PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops any containment state kept under this player's UUID so it does not outlive the
        // session.
        ContainmentFocus.forget(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onPlayerTick(final PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            playerTick(serverPlayer);
        }
    }

    private static void playerTick(final ServerPlayer serverPlayer) {
        // Self-infusions tick before lenses; a player without LivingData skips infusions but still
        // ticks lenses.
        LivingData.get(serverPlayer).ifPresent(data -> SelfInfusions.tick(serverPlayer, data));
        LensManager.tick(serverPlayer);
    }

    @SubscribeEvent
    public static void onLivingTick(final EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof final LivingEntity livingEntity)) {
            return;
        }
        // Players are skipped here because their per-tick work runs in playerTick from the player
        // tick event.
        if (livingEntity.level().isClientSide || livingEntity instanceof Player) {
            return;
        }
        LivingData.get(livingEntity).ifPresent(data -> CreatureAbilities.tick(livingEntity, data));
    }

    @SubscribeEvent
    public static void onLivingHurt(final LivingIncomingDamageEvent event) {
        final LivingEntity livingEntity = event.getEntity();
        final LivingData data = LivingData.get(livingEntity).orElse(null);
        if (data == null) {
            return;
        }
        // Silver heart cancels flux taint damage outright and returns, so shock skin and ender
        // heart never see that hit.
        if (data.hasSelfInfusion(SelfInfusions.SILVER_HEART) && isTaint(event.getSource())) {
            event.setCanceled(true);
            return;
        }

        // Shock skin answers only a living attacker other than the victim itself, so
        // self-inflicted damage never shocks.
        if (data.hasInfusion(CreatureAbilities.SHOCK_SKIN)
                && event.getSource().getEntity() instanceof LivingEntity attacker
                && attacker != livingEntity) {
            CreatureAbilities.shockBack(livingEntity, attacker);
        }

        // A direct entity that differs from the source entity marks an indirect hit; for an arrow,
        // the arrow is the direct entity and the shooter is the source. Ender heart then teleports
        // the victim and cancels the damage. When the direct entity is null, as with fall damage,
        // it never triggers.
        final Entity direct = event.getSource().getDirectEntity();
        if (data.hasInfusion(CreatureAbilities.ENDER_HEART)
                && direct != null
                && direct != event.getSource().getEntity()) {
            CreatureAbilities.teleportFromRanged(livingEntity);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerHurt(final LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof final ServerPlayer serverPlayer)) {
            return;
        }
        // The hit counts as lethal only after armour, unless it bypasses armour, and absorption.
        final float damage = event.getSource().is(DamageTypeTags.BYPASSES_ARMOR) ? event.getAmount()
                : CombatRules.getDamageAfterAbsorb(serverPlayer, event.getAmount(), event.getSource(),
                        serverPlayer.getArmorValue(), (float) serverPlayer.getAttributeValue(Attributes.ARMOR_TOUGHNESS));
        // Hitting exactly zero counts as lethal. For example, 4 health plus 2 absorption minus 6
        // damage gives 0, which is not above zero, so the code below runs.
        if (serverPlayer.level().isClientSide
                || serverPlayer.getHealth() + serverPlayer.getAbsorptionAmount() - damage > 0.0F) {
            return;
        }
        // Tumor warp is released and self-infusions are wiped before the revival attempt, so a
        // revived player has lost them too. Sync runs every time, even when neither branch changed
        // anything.
        LivingData.get(serverPlayer).ifPresent(data -> {
            if (data.getTumorWarpTotal() > 0) {
                SelfInfusions.releaseTumorWarp(serverPlayer, data);
            }
            if (!data.getSelfInfusions().isEmpty()) {
                data.resetSelfInfusions();
            }
            data.sync();
        });
        SoulBeacon.tryRevive(event, serverPlayer);
    }

    @SubscribeEvent
    public static void onRightClickBlock(final PlayerInteractEvent.RightClickBlock event) {
        // A right-click fires once per hand, so limiting it to the main hand keeps the vat check
        // and the vis charge from running twice.
        if (event.getHand() != InteractionHand.MAIN_HAND || event.getLevel().isClientSide) {
            return;
        }
        final ItemStack held = event.getItemStack();
        if (WandApi.view(held).isEmpty()) {
            return;
        }
        final Player player = event.getEntity();
        if (!ResearchApi.isComplete(player, CURATIVE_VAT)) {
            return;
        }
        final Level level = event.getLevel();
        final BlockPos clicked = event.getPos();
        // A block that is already part of a vat is ignored, so a formed vat is not formed or
        // charged again.
        if (VatStructure.isVatBlock(level.getBlockState(clicked))) {
            return;
        }
        // Vis is charged only after an unformed structure is found, and the vat forms only if the
        // whole cost was consumed.
        final BlockPos origin = VatStructure.findUnformed(level, clicked).orElse(null);
        if (origin == null) {
            return;
        }
        if (!ThaumcraftApiHelper.consumeVisFromWand(held, player, VisCost.ofWholeVis(VAT_COST),
                VisAction.EXECUTE, VisConsumptionContext.CRAFTING).consumed()) {
            return;
        }
        VatStructure.form(level, origin);
        // The click is cancelled only on success; if any check fails, the click goes on as usual.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onEntityInteract(final PlayerInteractEvent.EntityInteract event) {
        if (event.getHand() != InteractionHand.MAIN_HAND || event.getLevel().isClientSide
                || !(event.getTarget() instanceof final LivingEntity target)
                || WandApi.view(event.getItemStack()).isEmpty()) {
            return;
        }
        final LivingData data = LivingData.get(target).orElse(null);
        if (data == null || !data.hasInfusion(CreatureAbilities.PORTABILITY)) {
            return;
        }
        // The interaction is cancelled only when jarInto reports success; otherwise it goes on as
        // usual.
        if (CreatureAbilities.jarInto(event.getEntity(), target)) {
            event.setCanceled(true);
        }
    }

    private static boolean isTaint(final DamageSource source) {
        return source.is(ThaumcraftDamageTypes.FLUX_TAINT);
    }
}
