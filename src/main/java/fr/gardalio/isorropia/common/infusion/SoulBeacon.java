package fr.gardalio.isorropia.common.infusion;

import fr.gardalio.isorropia.common.capabilities.LivingData;
import fr.gardalio.isorropia.common.compat.ThaumBridge;
import fr.gardalio.isorropia.common.tiles.TileSoulBeacon;
import fr.gardalio.isorropia.common.tiles.TileVat;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.EffectCures;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Revive at a bound Soul Beacon: flux erupts, everything the player carries drops, the player is
 * cured and healed, and reappears in the vat below the Beacon.
 */
public final class SoulBeacon {

    private SoulBeacon() {
    }

    /** Handles incoming damage; returns true when the player was pulled back to their Soul Beacon. */
    public static boolean tryRevive(LivingIncomingDamageEvent event, ServerPlayer player) {
        CompoundTag persistent = player.getPersistentData();
        // The flag, coordinates and dimension live in the player's persistent data. Missing keys
        // read as false, an empty array or an empty string, so no revive happens.
        if (!persistent.getBoolean("soulBeacon")) return false;
        int[] coords = persistent.getIntArray("soulBeaconCoords");
        // Exactly x, y and z are required.
        if (coords.length != 3) return false;
        ServerLevel level = beaconLevel(player, persistent.getString("soulBeaconDim"));
        if (level == null) return false;
        BlockPos beacon = new BlockPos(coords[0], coords[1], coords[2]);
        if (!(level.getBlockEntity(beacon) instanceof TileSoulBeacon)) return false;
        // The vat must sit directly below the beacon, and its master must be in mode 4.
        if (!(level.getBlockEntity(beacon.below()) instanceof TileVat tile)) return false;
        TileVat master = tile.master();
        if (master == null || master.getMode() != 4) return false;
        // Damage is cancelled only after every check passes, so a failed lookup still lets the hit
        // through.
        event.setCanceled(true);
        revive(player, level, beacon, master);
        return true;
    }

    /**
     * Resolves the Beacon's level by dimension id.
     *
     * @param dimension the saved dimension id; empty yields null
     * @return the matching loaded level, or null if none matches
     */
    @Nullable
    private static ServerLevel beaconLevel(ServerPlayer player, String dimension) {
        if (dimension.isEmpty()) return null;
        for (ServerLevel candidate : player.server.getAllLevels()) {
            if (candidate.dimension().location().toString().equals(dimension)) return candidate;
        }
        return null;
    }

    private static void revive(ServerPlayer player, ServerLevel level, BlockPos beacon, TileVat vat) {
        // 1. A powerless explosion for effect, then 25 bursts of flux around the player.
        level.explode(null, player.getX(), player.getEyeY(), player.getZ(), 0, Level.ExplosionInteraction.NONE);
        for (int burst = 0; burst < 25; burst++) {
            // nextInt(17) - 8 gives offsets from -8 to 8 on each axis around the player.
            ThaumBridge.releaseFlux(level, player.blockPosition().offset(
                    level.random.nextInt(17) - 8, level.random.nextInt(17) - 8,
                    level.random.nextInt(17) - 8), 8);
        }
        // 2. The whole inventory drops.
        player.getInventory().dropAll();
        // 3. Curios are not in the inventory: each equipped item drops too.
        dropCurios(player);
        // 4. Cured, healed and moved into the vat.
        player.removeEffectsCuredBy(EffectCures.MILK);
        // 999 fully heals any player whose max health is 999 or less.
        player.heal(999f);
        // Centred on the beacon column with feet 2.5 below it. A beacon at y 64 puts the player at
        // y 61.5.
        player.teleportTo(level, beacon.getX() + 0.5, beacon.getY() - 2.5, beacon.getZ() + 0.5,
                player.getYRot(), player.getXRot());
        vat.claimSelfInfusions(player);
        vat.setContained(player);
        // Cleared so each binding revives only once.
        player.getPersistentData().putBoolean("soulBeacon", false);
        // Synced after the vat claims the self-infusions.
        LivingData.get(player).ifPresent(LivingData::sync);
    }

    private static void dropCurios(ServerPlayer player) {
        CuriosApi.getCuriosInventory(player).ifPresent(inventory -> {
            IItemHandlerModifiable equipped = inventory.getEquippedCurios();
            for (int slot = 0; slot < equipped.getSlots(); slot++) {
                ItemStack stack = equipped.getStackInSlot(slot);
                if (!stack.isEmpty()) {
                    // A copy is dropped because the slot is emptied right after.
                    player.drop(stack.copy(), false);
                    equipped.setStackInSlot(slot, ItemStack.EMPTY);
                }
            }
        });
    }
}
