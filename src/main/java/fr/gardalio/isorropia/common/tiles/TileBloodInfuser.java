/*
 * Runs a block-entity machine that turns blood syringes into injection syringes carrying potion
 * effects mixed from a dial of aspects. The dial (selected) asks for one unit of essentia per
 * entry, and acquired counts what has come in. Each server tick, tick chooses the first aspect
 * still short and lets tryDrawEssentia pull one unit from a neighbouring transport, or, once
 * nothing is short, bottles one syringe. While an aspect is chosen, currentlySucking makes the
 * transport methods report suction to the network. getCurrentEffects turns the dial into effects
 * and also rewrites the shared colour field, and sync pushes the state to clients through the
 * update-tag methods.
 */
package fr.gardalio.isorropia.common.tiles;

import dev.tc4port.thaumcraft.api.ThaumcraftApiHelper;
import dev.tc4port.thaumcraft.api.aspect.AspectApi;
import dev.tc4port.thaumcraft.api.aspect.AspectDefinition;
import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.essentia.EssentiaApi;
import dev.tc4port.thaumcraft.api.essentia.EssentiaTransferMode;
import dev.tc4port.thaumcraft.api.essentia.EssentiaTransport;

import fr.gardalio.isorropia.common.IsorropiaAspects;
import fr.gardalio.isorropia.common.items.ItemsIS;
import fr.gardalio.isorropia.common.items.misc.ItemSyringeBlood;
import fr.gardalio.isorropia.common.menu.BloodInfuserMenu;
import fr.gardalio.isorropia.common.platform.StackData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Blood Infuser — an essentia transport node with a small internal buffer.
 * While the mode is above 0 and a blood syringe plus a free output slot are present,
 * it draws the dialled aspects from neighbouring transports, then bottles the brew into
 * an injection syringe. In mode 1 it returns to mode 0 after bottling; other modes keep going.
 */
public class TileBloodInfuser extends BlockEntity implements EssentiaTransport, MenuProvider {

    /* ---- Capacités ---------------------------------------------------- */

    public static final int SUCTION = 128;
    /**
     * Cap on dial entries, enforced by addSelected. Since getCurrentEffects keeps (dialled + 1) /
     * 2 effects, a full dial yields at most 4 effects.
     */
    public static final int MAX_SELECTED = 8;

    /**
     * Ordered dial; duplicates are allowed. Each occurrence asks for one more unit of that aspect
     * (countSelected) and adds one to its multiplier in dialled(). List order decides which short
     * aspect is drawn first.
     */
    private final List<AspectId> selected = new ArrayList<>();
    /** Aspect → how much has been drawn since the last bottling. */
    private final Map<AspectId, Integer> acquired = new LinkedHashMap<>();
    /** The aspect currently being pulled from the network, null when not drawing. */
    @Nullable private AspectId currentlySucking;

    /**
     * tick runs on any value above 0, and only exactly 1 is reset to 0 after a bottling, so every
     * other positive value keeps producing.
     */
    private int mode; // 0 arrêt · 1 pulse · 2 continu

    /** Colour of the brew being mixed; written onto the filled syringe. */
    private int colour = 0xFF0000;

    /**
     * Slot 0 — blood syringe input; slots 1-9 — filled-syringe output.
     */
    private final SimpleContainer items = new SimpleContainer(10) {
        // Only slot 0 accepts, and only blood syringes, so the output slots 1–9 refuse insertion
        // through this check. Filled syringes reach them through setItem, which does not consult
        // it.
        @Override
        public boolean canPlaceItem(final int slot, final ItemStack stack) {
            return slot == 0 && stack.getItem() instanceof ItemSyringeBlood;
        }

        // Forwards the container's change notice to the block entity, so edits such as removeItem
        // in tick mark it as needing to be saved.
        @Override
        public void setChanged() {
            TileBloodInfuser.this.setChanged();
        }
    };

    public TileBloodInfuser(final BlockPos pos, final BlockState state) {
        super(TilesIS.BLOOD_INFUSER.get(), pos, state);
    }

    /**
     * Returns the live inventory itself, so changes made through it pass through the overrides
     * above.
     */
    public Container container() {
        return items;
    }

    /* ---- Insuffleur sanglant ------------------------------ */

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.isorropia.blood_infuser");
    }

    @Override
    public BloodInfuserMenu createMenu(final int id, final Inventory inventory, final Player player) {
        // The menu is handed this block entity itself rather than a snapshot of its state.
        return new BloodInfuserMenu(id, inventory, this);
    }

    /* ---- La liste des effets -------------------------------------------- */

    private static Map<AspectId, Map<Holder<MobEffect>, Integer>> buildWeights() {
        // Static table from aspect to effect weights. getCurrentEffects multiplies each aspect's
        // weights by how often it is dialled and sums them across aspects. An aspect missing here
        // adds nothing to either the effects or the colour.
        final Map<AspectId, Map<Holder<MobEffect>, Integer>> map = new HashMap<>();
        map.put(IsorropiaAspects.AER,           weights(MobEffects.MOVEMENT_SPEED, 3, MobEffects.JUMP, 4, MobEffects.WATER_BREATHING, 3));
        map.put(IsorropiaAspects.TERRA,         weights(MobEffects.MOVEMENT_SLOWDOWN, 3, MobEffects.DIG_SPEED, 4, MobEffects.DAMAGE_BOOST, 1, MobEffects.DAMAGE_RESISTANCE, 2));
        map.put(IsorropiaAspects.IGNIS,         weights(MobEffects.MOVEMENT_SPEED, 1, MobEffects.DAMAGE_BOOST, 2, MobEffects.FIRE_RESISTANCE, 6, MobEffects.NIGHT_VISION, 1));
        map.put(IsorropiaAspects.AQUA,          weights(MobEffects.MOVEMENT_SPEED, 2, MobEffects.DIG_SPEED, 2, MobEffects.REGENERATION, 1, MobEffects.FIRE_RESISTANCE, 2, MobEffects.WATER_BREATHING, 3));
        map.put(IsorropiaAspects.ORDO,          weights(MobEffects.MOVEMENT_SLOWDOWN, 2, MobEffects.DIG_SLOWDOWN, 3, MobEffects.DAMAGE_RESISTANCE, 3, MobEffects.ABSORPTION, 2));
        map.put(IsorropiaAspects.PERDITIO,      weights(MobEffects.HARM, 1, MobEffects.CONFUSION, 1, MobEffects.HUNGER, 1, MobEffects.WEAKNESS, 2, MobEffects.POISON, 2, MobEffects.WITHER, 3));
        map.put(IsorropiaAspects.VACUOS,        weights(MobEffects.INVISIBILITY, 4, MobEffects.HUNGER, 2));
        map.put(IsorropiaAspects.LUX,           weights(MobEffects.BLINDNESS, 2, MobEffects.NIGHT_VISION, 8));
        map.put(IsorropiaAspects.TEMPESTAS,     weights(MobEffects.MOVEMENT_SPEED, 1, MobEffects.JUMP, 2, MobEffects.BLINDNESS, 1));
        map.put(IsorropiaAspects.MOTUS,         weights(MobEffects.MOVEMENT_SPEED, 5, MobEffects.JUMP, 5));
        map.put(IsorropiaAspects.GELUM,         weights(MobEffects.MOVEMENT_SLOWDOWN, 2, MobEffects.DIG_SLOWDOWN, 2, MobEffects.DAMAGE_RESISTANCE, 2, MobEffects.INVISIBILITY, 2, MobEffects.WEAKNESS, 2));
        map.put(IsorropiaAspects.VITREUS,       weights(MobEffects.DIG_SLOWDOWN, 2, MobEffects.DAMAGE_BOOST, 2, MobEffects.INVISIBILITY, 6));
        map.put(IsorropiaAspects.VICTUS,        weights(MobEffects.HEAL, 2, MobEffects.REGENERATION, 6, MobEffects.ABSORPTION, 2));
        map.put(IsorropiaAspects.VENENUM,       weights(MobEffects.DIG_SLOWDOWN, 1, MobEffects.CONFUSION, 1, MobEffects.HUNGER, 1, MobEffects.POISON, 6, MobEffects.WEAKNESS, 1));
        map.put(IsorropiaAspects.POTENTIA,      weights(MobEffects.MOVEMENT_SPEED, 2, MobEffects.DIG_SPEED, 2, MobEffects.DAMAGE_BOOST, 1, MobEffects.JUMP, 1));
        map.put(IsorropiaAspects.PERMUTATIO,    weights(MobEffects.MOVEMENT_SPEED, 2, MobEffects.DIG_SPEED, 2, MobEffects.JUMP, 1, MobEffects.WEAKNESS, 2));
        map.put(IsorropiaAspects.METALLUM,      weights(MobEffects.MOVEMENT_SLOWDOWN, 2, MobEffects.DIG_SPEED, 2, MobEffects.DAMAGE_BOOST, 2, MobEffects.DAMAGE_RESISTANCE, 4));
        map.put(IsorropiaAspects.MORTUUS,       weights(MobEffects.HARM, 6, MobEffects.CONFUSION, 1, MobEffects.HUNGER, 1, MobEffects.WEAKNESS, 1, MobEffects.WITHER, 1));
        map.put(IsorropiaAspects.VOLATUS,       weights(MobEffects.MOVEMENT_SPEED, 2, MobEffects.JUMP, 8));
        map.put(IsorropiaAspects.TENEBRAE,      weights(MobEffects.INVISIBILITY, 4, MobEffects.BLINDNESS, 5, MobEffects.NIGHT_VISION, 1));
        map.put(IsorropiaAspects.SPIRITUS,      weights(MobEffects.HEAL, 2, MobEffects.REGENERATION, 1, MobEffects.INVISIBILITY, 3, MobEffects.NIGHT_VISION, 2, MobEffects.ABSORPTION, 1));
        map.put(IsorropiaAspects.SANO,          weights(MobEffects.HEAL, 6, MobEffects.REGENERATION, 2, MobEffects.ABSORPTION, 2));
        map.put(IsorropiaAspects.ITER,          weights(MobEffects.MOVEMENT_SPEED, 8, MobEffects.JUMP, 2));
        map.put(IsorropiaAspects.ALIENIS,       weights(MobEffects.INVISIBILITY, 2, MobEffects.BLINDNESS, 2, MobEffects.NIGHT_VISION, 2));
        map.put(IsorropiaAspects.PRAECANTATIO,  weights(MobEffects.MOVEMENT_SPEED, 2, MobEffects.DIG_SPEED, 2, MobEffects.DAMAGE_BOOST, 2, MobEffects.DAMAGE_RESISTANCE, 2));
        map.put(IsorropiaAspects.VITIUM,        weights(MobEffects.WITHER, 2, MobEffects.POISON, 6));
        map.put(IsorropiaAspects.LIMUS,         weights(MobEffects.MOVEMENT_SLOWDOWN, 4, MobEffects.DIG_SLOWDOWN, 2, MobEffects.CONFUSION, 2, MobEffects.POISON, 2));
        map.put(IsorropiaAspects.HERBA,         weights(MobEffects.SATURATION, 2));
        map.put(IsorropiaAspects.BESTIA,        weights(MobEffects.MOVEMENT_SPEED, 1, MobEffects.DAMAGE_BOOST, 5, MobEffects.REGENERATION, 1, MobEffects.WATER_BREATHING, 1, MobEffects.NIGHT_VISION, 1, MobEffects.ABSORPTION, 1));
        map.put(IsorropiaAspects.CORPUS,        weights(MobEffects.REGENERATION, 2, MobEffects.ABSORPTION, 2, MobEffects.SATURATION, 6));
        map.put(IsorropiaAspects.EXANIMIS,      weights(MobEffects.HUNGER, 2, MobEffects.WITHER, 2, MobEffects.HARM, 6));
        map.put(IsorropiaAspects.HUMANUS,       weights(MobEffects.HEAL, 3, MobEffects.REGENERATION, 3, MobEffects.ABSORPTION, 4));
        map.put(IsorropiaAspects.COGNITIO,      weights(MobEffects.NIGHT_VISION, 2));
        map.put(IsorropiaAspects.SENSUS,        weights(MobEffects.INVISIBILITY, 4, MobEffects.NIGHT_VISION, 6));
        map.put(IsorropiaAspects.MESSIS,        weights(MobEffects.SATURATION, 6));
        map.put(IsorropiaAspects.PERFODIO,      weights(MobEffects.DIG_SPEED, 10));
        map.put(IsorropiaAspects.INSTRUMENTUM,  weights(MobEffects.MOVEMENT_SPEED, 1, MobEffects.DIG_SPEED, 8, MobEffects.DAMAGE_RESISTANCE, 1));
        map.put(IsorropiaAspects.METO,          weights(MobEffects.DIG_SPEED, 2, MobEffects.HEAL, 1, MobEffects.SATURATION, 5));
        map.put(IsorropiaAspects.TELUM,         weights(MobEffects.DIG_SPEED, 2, MobEffects.DAMAGE_BOOST, 8));
        map.put(IsorropiaAspects.TUTAMEN,       weights(MobEffects.DAMAGE_RESISTANCE, 8, MobEffects.FIRE_RESISTANCE, 2));
        map.put(IsorropiaAspects.FAMES,         weights(MobEffects.WEAKNESS, 1, MobEffects.SATURATION, 8));
        map.put(IsorropiaAspects.LUCRUM,        weights(MobEffects.SATURATION, 2));
        map.put(IsorropiaAspects.FABRICO,       weights(MobEffects.DIG_SLOWDOWN, 2, MobEffects.HEAL, 2, MobEffects.DAMAGE_RESISTANCE, 2, MobEffects.ABSORPTION, 4));
        map.put(IsorropiaAspects.MACHINA,       weights(MobEffects.MOVEMENT_SPEED, 2, MobEffects.DIG_SPEED, 4, MobEffects.DAMAGE_BOOST, 4));
        map.put(IsorropiaAspects.VINCULUM,      weights(MobEffects.MOVEMENT_SLOWDOWN, 8, MobEffects.DIG_SLOWDOWN, 2));
        return map;
    }

    /** Builds an ordered map from a flat list of effect/weight pairs. */
    @SuppressWarnings("unchecked")
    private static Map<Holder<MobEffect>, Integer> weights(final Object... pairs) {
        // LinkedHashMap keeps the effects in the order they are listed.
        final Map<Holder<MobEffect>, Integer> map = new LinkedHashMap<>();
        // Reads alternating effect/weight arguments; a trailing odd argument is skipped. An
        // argument of the wrong type fails its cast with a ClassCastException.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put((Holder<MobEffect>) pairs[i], (Integer) pairs[i + 1]);
        }
        return map;
    }
    /**
     * Built once when the class initialises and shared by every instance.
     */
    private static final Map<AspectId, Map<Holder<MobEffect>, Integer>> EFFECT_WEIGHTS = buildWeights();

    /** The effect weights an aspect contributes to the brew, or {@code null} if none. */
    @Nullable
    public static Map<Holder<MobEffect>, Integer> effectsFor(final AspectId id) {
        // Returns the stored inner map itself, not a copy, or null for an aspect without an entry.
        return EFFECT_WEIGHTS.get(id);
    }

    /* ---- Tick (modes) ------------------------------------------------- */

    public static void serverTick(final Level level, final BlockPos pos, final BlockState state, final TileBloodInfuser be) {
        // Static ticker shape; all the work happens in the instance tick.
        be.tick();
    }

    private void tick() {
        // Cleared first on every tick, so an idle or bottling tick reports zero suction to
        // neighbours and the aspect is chosen fresh each time.
        currentlySucking = null;
        final ItemStack syringe = items.getItem(0);
        // Stops when the mode is 0 or below, slot 0 is empty, or all nine outputs are full.
        // Essentia already in acquired is kept while stopped.
        if (mode <= 0 || syringe.isEmpty() || !emptyOutputSlot()) {
            return;
        }

        // Pick the first dialled aspect not yet drawn in full; if none is missing, bottle the brew (mode 1 then stops).
        for (final AspectId id : selected) {
            // An aspect dialled twice needs 2 units. Example: for a dial [AQUA, IGNIS, AQUA] with
            // acquired {AQUA:1}, AQUA (1 < 2) is chosen before IGNIS because it comes first in the
            // list.
            if (acquired.getOrDefault(id, 0) < countSelected(id)) {
                currentlySucking = id;
                break;
            }
        }
        // Bottling needs nothing short and something acquired. A comparison of "<" lets surplus
        // from addEssentia count as met. With an empty dial, a bottling happens only once
        // addEssentia has pushed something in.
        if (currentlySucking == null && !acquired.isEmpty()) {
            // Consumes a single blood syringe from the input stack.
            items.removeItem(0, 1);
            final ItemStack filled = new ItemStack(ItemsIS.SYRINGE_INJECTION.get());
            // This call also recomputes the colour field, so it must run before the colour is
            // written onto the stack just below.
            final List<MobEffectInstance> brew = getCurrentEffects();
            // No base potion and no custom colour are set; the brew is carried only as the effect
            // list.
            filled.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.empty(), Optional.empty(), brew));
            // Store the brew's colour on the stack.
            StackData.update(filled, t -> t.putInt("color", colour));
            // emptyOutputSlot was checked before this point, so a free slot exists and the stack
            // always lands in the first one.
            for (int slot = 1; slot <= 9; slot++) {
                if (items.getItem(slot).isEmpty()) {
                    items.setItem(slot, filled);
                    break;
                }
            }
            // Resets the tally for the next syringe; any essentia beyond what the dial needed is
            // discarded here.
            acquired.clear();
            // Pulse mode makes a single syringe and then rests.
            if (mode == 1) {
                mode = 0; // pulse → rest
            }
        } else {
            // Try to draw the essentia from the network into the aspect we are sucking.
            tryDrawEssentia();
        }
        // Clients are refreshed on every tick an aspect was chosen, even when nothing was taken.
        // The bottling branch leaves currentlySucking null and so sends no update here.
        if (currentlySucking != null) {
            sync();
        }
    }

    /**
     * Counts occurrences in the dial, giving the units required for that aspect (at most 8).
     */
    private int countSelected(final AspectId id) {
        int n = 0;
        for (final AspectId a : selected) {
            if (a.equals(id)) n++;
        }
        return n;
    }

    private boolean emptyOutputSlot() {
        for (int slot = 1; slot <= 9; slot++) {
            if (items.getItem(slot).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans Direction.values() (DOWN, UP, NORTH, SOUTH, WEST, EAST), skips UP, and takes one unit
     * from the first neighbour that yields any. The early return keeps the draw to at most one
     * unit per tick.
     */
    private void tryDrawEssentia() {
        // Only a server level can move essentia; a client or a null level does nothing.
        if (!(level instanceof ServerLevel sl) || currentlySucking == null) {
            return;
        }
        for (final Direction dir : Direction.values()) {
            if (dir == Direction.UP) {
                continue;
            }
            final EssentiaTransport target = ThaumcraftApiHelper.getConnectableTransport(sl, worldPosition, dir);
            if (target == null) {
                continue;
            }
            // The neighbour's side that faces back toward this block.
            final Direction face = dir.getOpposite();
            // suctionAmount(null) is 128 while drawing. A neighbour is skipped if it is empty on
            // that face, if it pulls at least as hard (64 passes, 128 does not), or if its minimum
            // suction is above ours.
            if (target.essentiaAmount(face) <= 0 || target.suctionAmount(face) >= suctionAmount(null)
                    || suctionAmount(null) < target.minimumSuction()) {
                continue;
            }
            // EXECUTE actually moves the essentia, and the return value is the amount really
            // taken, 0 or 1 here.
            final int taken = EssentiaApi.take(sl, target, currentlySucking, 1, face, EssentiaTransferMode.EXECUTE);
            if (taken > 0) {
                acquired.merge(currentlySucking, taken, Integer::sum);
                setChanged();
                sync();
                return;
            }
        }
    }

    /* ---- Mélange --------------------------------------------- */

    /**
     * The effects of everything in the dial — the composed brew. The dialled aspects pool
     * their weighted effects, and the strongest (half the dialled count, rounded up) are kept,
     * each with a duration and amplifier fixed by its weight. The colour is the weighted mean
     * of the dialled aspects' own colours.
     */
    public List<MobEffectInstance> getCurrentEffects() {
        // Example: dial [MOTUS, MOTUS, AER] gives speed 2×5+3=13, jump 2×5+4=14, water breathing
        // 3, and keeps (3+1)/2=2 effects. That is jump for 1400 ticks, then speed for 1300, both
        // at amplifier 14/30=0 and 13/30=0.
        final List<MobEffectInstance> out = new ArrayList<>();
        final Map<Holder<MobEffect>, Integer> weights = new HashMap<>();
        int dialled = 0;
        long rSum = 0, gSum = 0, bSum = 0;
        for (final Map.Entry<AspectId, Integer> entry : dialled().entrySet()) {
            final Map<Holder<MobEffect>, Integer> map = EFFECT_WEIGHTS.get(entry.getKey());
            if (map != null) {
                for (final Map.Entry<Holder<MobEffect>, Integer> w : map.entrySet()) {
                    weights.merge(w.getKey(), entry.getValue() * w.getValue(), Integer::sum);
                }
                dialled += entry.getValue();
                // Each aspect weighs on the colour in proportion to its count.
                final AspectDefinition def = AspectApi.get(entry.getKey());
                // Aspects without a definition count as white, and the mask drops any alpha byte.
                final int c = def == null ? 0xFFFFFF : def.color() & 0xFFFFFF;
                // Each channel is weighted by the aspect's count and summed in a long.
                rSum += (long) ((c >> 16) & 0xFF) * entry.getValue();
                gSum += (long) ((c >> 8) & 0xFF) * entry.getValue();
                bSum += (long) (c & 0xFF) * entry.getValue();
            }
        }
        // Integer mean per channel. Example: two units of 0xFF0000 and one of 0x0000FF give red
        // 510/3=170 and blue 255/3=85, so 0xAA0055. With nothing counted, the sums stay 0 and the
        // colour becomes black.
        if (dialled > 0) {
            rSum /= dialled;
            gSum /= dialled;
            bSum /= dialled;
        }
        // Pack the averaged channels into RGB.
        colour = (int) ((rSum << 16) | (gSum << 8) | bSum);
        // Half the counted units, rounded up; for example, 1 unit keeps 1 effect and 8 keep 4.
        final int count = (dialled + 1) / 2;
        for (int i = 0; i < count; i++) {
            Holder<MobEffect> best = null;
            int bestWeight = 0;
            // The strict ">" keeps the first maximum met, and HashMap iteration order decides
            // ties.
            for (final Map.Entry<Holder<MobEffect>, Integer> entry : weights.entrySet()) {
                if (entry.getValue() > bestWeight) {
                    bestWeight = entry.getValue();
                    best = entry.getKey();
                }
            }
            // Runs out when fewer distinct effects exist than count; for example, eight PERFODIO
            // give only haste, at weight 80, for 8000 ticks with amplifier 2.
            if (best == null) {
                break;
            }
            // Reference comparison works because the map keys are these same MobEffects holders.
            // Instant heal and harm get a duration of 1 since they apply once.
            final boolean instant = best == MobEffects.HEAL || best == MobEffects.HARM;
            out.add(new MobEffectInstance(best, instant ? 1 : 100 * bestWeight, bestWeight / 30));
            // Removing the pick lets the next pass find the next strongest effect.
            weights.remove(best);
        }
        return out;
    }

    /** The colour of the brew — recomputed from the current mix. */
    public int mixColour() {
        // Called only for its side effect of rewriting colour; the returned list is discarded.
        getCurrentEffects();
        return colour;
    }

    /** Selected aspects and their number of "slots" occupied (max 8). */
    public Map<AspectId, Integer> dialled() {
        // Counts in first-appearance order; for example, [A, B, A] gives {A:2, B:1}.
        final Map<AspectId, Integer> out = new LinkedHashMap<>();
        for (final AspectId a : selected) {
            out.merge(a, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Duplicates are allowed and a 9th entry is refused. acquired is left untouched.
     */
    public boolean addSelected(final AspectId id) {
        if (selected.size() >= MAX_SELECTED) {
            return false;
        }
        selected.add(id);
        setChanged();
        sync();
        return true;
    }

    public boolean removeSelected(final AspectId id) {
        // Removes only the first occurrence. Essentia already acquired for that aspect stays in
        // the tally and still counts toward the bottling check.
        final boolean removed = selected.remove(id);
        if (removed) {
            setChanged();
            sync();
        }
        return removed;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Stores the value as given and pushes it to clients.
     */
    public void setMode(final int mode) {
        this.mode = mode;
        setChanged();
        sync();
    }

    public boolean hasBlood() {
        // Looks at all ten slots, so a filled output alone also makes this true.
        for (int slot = 0; slot < 10; slot++) {
            if (!items.getItem(slot).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /* ---- Transport (les tuyaux thaumiques) ----------------------------------------- */

    /** Connects on every side except the top. */
    @Override
    public boolean isConnectable(final Direction face) {
        // The top face is closed for connection, input and suction alike.
        return face != Direction.UP;
    }

    /** Accepts essentia on every side except the top. */
    public boolean canInputFrom(final Direction face) {
        return face != Direction.UP;
    }

    @Override
    public boolean canOutputTo(final Direction face) {
        return false;
    }

    @Nullable
    public AspectId suctionType(final Direction face) {
        // Reports the chosen aspect on every side but the top, or null when idle.
        return face == Direction.UP ? null : currentlySucking;
    }

    @Override
    public int suctionAmount(@Nullable final Direction face) {
        // A null face counts as a side, which is how tryDrawEssentia reads its own pull of 128.
        return face == Direction.UP ? 0 : (currentlySucking != null ? SUCTION : 0);
    }

    /**
     * Nothing can be pulled out; this matches canOutputTo false and an essentiaAmount of 0.
     */
    public int takeEssentia(final AspectId aspect, final int amount, final Direction face, final EssentiaTransferMode mode) {
        return 0;
    }

    /**
     * Accepts any aspect and amount pushed in, whether or not it is dialled or currently sought. A
     * non-executing mode reports acceptance without storing anything.
     */
    public int addEssentia(final AspectId aspect, final int amount, final Direction face, final EssentiaTransferMode mode) {
        if (amount <= 0 || face == Direction.UP) {
            return 0;
        }
        if (mode.executes()) {
            acquired.merge(aspect, amount, Integer::sum);
            setChanged();
            sync();
        }
        return amount; // absorbed
    }

    @Nullable
    @Override
    public AspectId essentiaType(final Direction face) {
        // Reports no stored essentia on any face, so neighbours never see anything to draw here.
        return null;
    }

    @Override
    public int essentiaAmount(final Direction face) {
        return 0;
    }

    @Override
    public int minimumSuction() {
        return 0;
    }

    public boolean renderExtendedTube() {
        return false;
    }

    /** Slot 0 — the input syringe. */
    public ItemStack syringe() {
        return items.getItem(0);
    }

    /** Output slots 1–9, indexed 0–8. */
    public ItemStack output(final int index) {
        // Index 0 maps to slot 1, so indices 0–8 cover slots 1–9.
        return items.getItem(index + 1);
    }

    /** The aspect currently being drawn in for the active brew, or {@code null}. */
    @Nullable
    public AspectId currentlySucking() {
        return currentlySucking;
    }

    /** How much of {@code aspect} has been drawn in since the last bottling. */
    public int acquiredAmount(final AspectId aspect) {
        return acquired.getOrDefault(aspect, 0);
    }

    /**
     * Sends a block update with the same state on both sides, which makes the server resend this
     * block's data via getUpdatePacket. It does nothing on the client side.
     */
    private void sync() {
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /* ---- Sérialisation --------------------------------------------- */

    private ListTag saveItems(final HolderLookup.Provider lookup) {
        // Only non-empty stacks are written, each tagged with its slot as a byte.
        final ListTag list = new ListTag();
        for (int slot = 0; slot < 10; slot++) {
            final ItemStack stack = items.getItem(slot);
            if (!stack.isEmpty()) {
                // A non-empty stack saves as a compound tag, which the cast relies on.
                final CompoundTag tag = (CompoundTag) stack.saveOptional(lookup);
                tag.putByte("Slot", (byte) slot);
                list.add(tag);
            }
        }
        return list;
    }

    private void loadItems(final ListTag list, final HolderLookup.Provider lookup) {
        // Every slot is cleared first, so any slot missing from the list ends up empty.
        for (int slot = 0; slot < 10; slot++) {
            items.setItem(slot, ItemStack.EMPTY);
        }
        for (final Tag raw : list) {
            final CompoundTag tag = (CompoundTag) raw;
            // Reads the byte as unsigned (0–255) and ignores slots 10 and above.
            final int slot = tag.getByte("Slot") & 0xFF;
            if (slot < 10) {
                items.setItem(slot, ItemStack.parseOptional(lookup, tag));
            }
        }
    }

    /**
     * Writes one entry per dial element, keeping duplicates and order so the dial rebuilds
     * exactly.
     */
    private ListTag writeSelected() {
        final ListTag list = new ListTag();
        for (final AspectId id : selected) {
            final CompoundTag tag = new CompoundTag();
            tag.putString("key", id.serialized());
            list.add(tag);
        }
        return list;
    }

    private ListTag writeAcquired() {
        final ListTag list = new ListTag();
        for (final Map.Entry<AspectId, Integer> entry : acquired.entrySet()) {
            final CompoundTag tag = new CompoundTag();
            tag.putString("key", entry.getKey().serialized());
            tag.putInt("amount", entry.getValue());
            list.add(tag);
        }
        return list;
    }

    /**
     * Ids that fail to parse are dropped, and a missing list reads as empty. A missing amount
     * reads as 0.
     */
    private void readDial(final CompoundTag tag) {
        selected.clear();
        for (final Tag raw : tag.getList("Selected", Tag.TAG_COMPOUND)) {
            final AspectId id = AspectId.parse(((CompoundTag) raw).getString("key"));
            if (id != null) {
                selected.add(id);
            }
        }
        acquired.clear();
        for (final Tag raw : tag.getList("Acquired", Tag.TAG_COMPOUND)) {
            final AspectId id = AspectId.parse(((CompoundTag) raw).getString("key"));
            if (id != null) {
                acquired.put(id, ((CompoundTag) raw).getInt("amount"));
            }
        }
    }

    /* ---- Synchronisation ------------------------------------------- */

    @Override
    public CompoundTag getUpdateTag(final HolderLookup.Provider lookup) {
        // Carries the saved fields plus the runtime aspect being drawn, so the client can show it.
        final CompoundTag tag = new CompoundTag();
        tag.putInt("Mode", mode);
        tag.put("Items", saveItems(lookup));
        tag.put("Selected", writeSelected());
        tag.put("Acquired", writeAcquired());
        // Left out when idle; handleUpdateTag then sets the field back to null.
        if (currentlySucking != null) {
            tag.putString("Sucking", currentlySucking.serialized());
        }
        return tag;
    }

    @Override
    public void handleUpdateTag(final CompoundTag tag, final HolderLookup.Provider lookup) {
        // Rebuilds the whole client-side state from the tag, replacing what was there.
        this.mode = tag.getInt("Mode");
        loadItems(tag.getList("Items", Tag.TAG_COMPOUND), lookup);
        readDial(tag);
        this.currentlySucking = tag.contains("Sucking") ? AspectId.parse(tag.getString("Sucking")) : null;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet's payload comes from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(final Connection net, final ClientboundBlockEntityDataPacket packet, final HolderLookup.Provider lookup) {
        // Applies the packet through the same path as the initial chunk data.
        if (packet.getTag() != null) {
            handleUpdateTag(packet.getTag(), lookup);
        }
    }

    @Override
    protected void saveAdditional(final CompoundTag tag, final HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        // The aspect being drawn is not persisted; it is runtime state.
        tag.putInt("Mode", mode);
        tag.put("Items", saveItems(lookup));
        tag.put("Selected", writeSelected());
        tag.put("Acquired", writeAcquired());
    }

    @Override
    protected void loadAdditional(final CompoundTag tag, final HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        this.mode = tag.getInt("Mode");
        loadItems(tag.getList("Items", Tag.TAG_COMPOUND), lookup);
        readDial(tag);
        // Reset on load; the next tick picks an aspect again from the dial and acquired.
        this.currentlySucking = null;
    }
}
