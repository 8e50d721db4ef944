/*
 * Runs a curative vat from its TOP tile. Each server tick the master finds the living thing in its
 * column, sets the mode and draws vis for the infusion being charged. Every fifth tick a cycle
 * scans the pedestals and stabilizers around the vat and matches the items on them to a creature
 * or self-infusion recipe. That cycle then draws one essentia and, for creature recipes, a point
 * of celestial aura, and moves stability, which may cause a mishap. Once every debt is paid the
 * recipe is applied and each well gives up one item. The full state is resent to clients only when
 * it changed.
 */
package fr.gardalio.isorropia.common.tiles;

import dev.tc4port.thaumcraft.api.aspect.AspectId;
import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.api.essentia.EssentiaApi;
import dev.tc4port.thaumcraft.api.essentia.EssentiaTransferMode;
import dev.tc4port.thaumcraft.api.essentia.EssentiaTransport;
import dev.tc4port.thaumcraft.api.node.VisNetworkApi;
import dev.tc4port.thaumcraft.registry.TCBlocks;

import fr.gardalio.isorropia.common.blocks.BlockCurativeVat;
import fr.gardalio.isorropia.common.capabilities.LivingData;
import fr.gardalio.isorropia.common.compat.ThaumBridge;
import fr.gardalio.isorropia.common.infusion.CelestialBody;
import fr.gardalio.isorropia.common.infusion.CreatureInfusionRecipe;
import fr.gardalio.isorropia.common.infusion.InfusionRecipes;
import fr.gardalio.isorropia.common.infusion.SelfInfusionRecipe;
import fr.gardalio.isorropia.common.infusion.SoulJar;
import fr.gardalio.isorropia.common.network.ClientFxPacket;
import fr.gardalio.isorropia.common.platform.StackData;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A block of a formed curative vat. Every vat block has one; the TOP block's tile is the master and
 * runs the vat. The master holds the creature or player standing in the water column, reads the
 * components lying on the arcane pedestals (the wells) around the vat, and charges the infusion
 * they make: essentia from the jars around, vis from the vis network, celestial aura from the sky,
 * while the stability of the setup rises or falls every cycle. Once all is paid the infusion is
 * applied and the components are used up.
 * <p>
 * A player's self-infusions are kept by the vat as well, as the body it grows: under a soul beacon
 * that body is what a dying player is revived into (SoulBeacon). The master's state reaches the
 * client through the update tag, for RenderVat, the soul beacon and the matrix readout.
 */
public class TileVat extends BlockEntity {
    /** Server ticks between two charging cycles; vis is drawn every tick. */
    private static final int CYCLE = 5;
    /** Reach of the wells and stabilizers around the centre column. */
    private static final int WELL_RANGE = 4;
    /** Reach of the essentia jars the vat draws from. */
    private static final int JAR_RANGE = 6;
    /** Range in which the nearest player is the one infusing a creature. */
    private static final double OWNER_RANGE = 16;
    /**
     * Stability is clamped to plus or minus 25, so the mishap chance never exceeds 25 percent a
     * cycle.
     */
    private static final float STABILITY_LIMIT = 25F;
    /** Per cycle: gained per stabilizer, lost per pedestal without a mirror twin. */
    private static final float STABILIZER_GAIN = 0.1F;
    private static final float ASYMMETRY_LOSS = 0.5F;
    /** Per cycle: lost per point of instability of the infusion and per stocked flux. */
    private static final float INSTABILITY_LOSS = 0.25F;
    private static final float FLUX_LOSS = 0.1F;

    /** How steady the vat is; the four bands of the matrix readout. */
    public enum StabilityBand {
        VERY_STABLE, STABLE, UNSTABLE, VERY_UNSTABLE;

        public String translationKey() {
            return "isorropia.vat." + name().toLowerCase(Locale.ROOT);
        }
    }

    /** The last game tick RenderVat spawned aura particles in, so it does so once a tick. */
    public long lastAuraEffectTick = -1;

    // Saved on the master.
    private final Set<ResourceLocation> held = new LinkedHashSet<>();
    /**
     * The entity held in the column; it is kept so that, when several stand there, the same one
     * stays held.
     */
    @Nullable
    private UUID contained;
    /**
     * Flux left by creature infusions; each point costs 0.1 stability a cycle until a mishap vents
     * it.
     */
    private float flux;
    /**
     * Celestial aura gathered for auraBody, one point per drawing cycle; a finished creature
     * infusion spends auraNeeded of it.
     */
    private float aura;
    private CelestialBody auraBody = CelestialBody.NONE;
    /**
     * Kept between -25 and 25; stabilityBand() splits it at 10, 0 and -10.
     */
    private float stability;

    // The infusion being charged: what is still owed of it. Starting over costs everything again.
    @Nullable
    private ResourceLocation recipe;
    /**
     * Essentia still owed per aspect, one point paid per cycle; an aspect leaves the map when it
     * reaches zero.
     */
    private final Map<AspectId, Integer> essentiaOwed = new LinkedHashMap<>();
    /**
     * Centivis still owed per channel, drawn every tick; a channel leaves the map at zero or
     * below.
     */
    private final Map<VisChannel, Integer> visOwed = new EnumMap<>(VisChannel.class);

    // Worked out by the master every tick, and what the client reads.
    private int mode;
    /**
     * Whether the recipe being charged is a self-infusion; each cycle compares it with the kind
     * found, so a change of kind restarts charging.
     */
    private boolean selfInfusing;
    private boolean drawingAura;
    private int auraNeeded;
    private float gain;
    private float loss;
    /**
     * The update tag last sent; null on a fresh or loaded tile, so the first tick always sends.
     */
    @Nullable
    private CompoundTag shown;

    public TileVat(BlockPos pos, BlockState state) {
        super(TilesIS.VAT.get(), pos, state);
    }

    /** Only the master ticks; the other blocks of the vat are shell. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, TileVat vat) {
        // Only the TOP variant runs, and only on a server level; the other vat blocks keep tiles
        // that stay idle.
        if (state.getValue(BlockCurativeVat.VARIANT) == BlockCurativeVat.Type.TOP && level instanceof ServerLevel server) {
            vat.tick(server);
            vat.showChanges(server);
        }
    }

    /**
     * The TOP tile of the vat this block belongs to: the TOP sits in the middle of the top layer,
     * so it is at most one block aside and three above. Null once the vat is broken.
     */
    @Nullable
    public TileVat master() {
        if (level == null) return null;
        // From the bottom layer the TOP is three up, so dy runs 0 to 3 while dx and dz cover the
        // 3x3 footprint; the first TOP tile found is returned.
        for (int dy = 0; dy < 4; dy++)
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++)
                    if (level.getBlockEntity(worldPosition.offset(dx, dy, dz)) instanceof TileVat vat
                            && vat.getBlockState().getValue(BlockCurativeVat.VARIANT) == BlockCurativeVat.Type.TOP)
                        return vat;
        return null;
    }

    private void tick(ServerLevel level) {
        LivingEntity inside = containedEntity(level);
        // Written back each tick, so a vanished entity is forgotten and a newcomer is taken in.
        contained = inside == null ? null : inside.getUUID();
        // 1 and 2 hold a creature or a player; 3 and 4 hold the grown body, 4 under a soul beacon.
        mode = inside instanceof Player ? 2 : inside != null ? 1 : held.isEmpty() ? 0
                : level.getBlockEntity(worldPosition.above()) instanceof TileSoulBeacon ? 4 : 3;
        // Vis is drawn every tick before the cycle, and only while a recipe is being charged.
        if (recipe != null) drawVis(level);
        // Game ticks divisible by 5 run a cycle, four a second, so the well scan, essentia, aura
        // and stability all move at that pace.
        if (level.getGameTime() % CYCLE == 0) cycle(level, inside);
    }

    private void cycle(ServerLevel level, @Nullable LivingEntity inside) {
        List<ItemEntity> wells = new ArrayList<>();
        // symmetry fills wells as it scans; the items are then read from those entities in scan
        // order.
        gain = symmetry(level, wells);
        List<ItemStack> items = wells.stream().map(ItemEntity::getItem).toList();
        // A creature is infused for the nearest player within 16 blocks, who may be null; a player
        // inside is its own owner.
        Player owner = inside instanceof Player player ? player : nearestPlayer(level);
        // A creature inside only matches creature recipes and a player only self ones; with
        // nothing inside, found is null and charging stops.
        CreatureInfusionRecipe creature = inside == null || inside instanceof Player ? null
                : InfusionRecipes.findCreature(owner, inside, items).orElse(null);
        SelfInfusionRecipe self = inside instanceof Player player ? InfusionRecipes.findSelf(player, items).orElse(null) : null;
        ResourceLocation found = creature != null ? creature.id() : self != null ? self.id() : null;
        // Self and creature ids may coincide, so the kind is part of what is being charged.
        if (!Objects.equals(found, recipe) || selfInfusing != (self != null)) {
            // Self-infusions bring only essentia: no vis and no creature, so no aura is needed.
            start(found, self != null, creature != null ? creature.aspects() : self != null ? self.aspects() : Map.of(),
                    creature != null ? creature.vis() : Map.of(), creature);
        }
        // Aura grows one point per cycle while the recipe's body can be drained here; a need of 20
        // takes 20 cycles, 100 ticks.
        drawingAura = creature != null && aura < auraNeeded && creature.celestialBody().canBeDrained(level, worldPosition);
        if (drawingAura) aura++;
        if (recipe != null) drawEssentia(level);

        int instability = creature != null ? creature.instability() : self != null ? self.instability() : 0;
        // For example, instability 4 and 10 flux lose 4 × 0.25 + 10 × 0.1 = 2 a cycle, against 0.1
        // gained per stabilizer.
        loss = instability * INSTABILITY_LOSS + flux * FLUX_LOSS;
        stability = Mth.clamp(stability + gain - loss, -STABILITY_LIMIT, STABILITY_LIMIT);
        // Below zero, a working vat or one stocking flux risks a mishap each cycle: one percent
        // per point below.
        if (stability < 0 && (recipe != null || flux > 0) && level.random.nextFloat() * 100F < -stability) {
            mishap(level, inside);
        }

        // recipe is non-null only when this cycle's found matched it, so exactly one of creature
        // and self is set here.
        if (recipe != null && essentiaOwed.isEmpty() && visOwed.isEmpty() && aura >= auraNeeded) {
            if (creature != null) {
                // The recipe returns the resulting entity, which may differ from the one inside;
                // its UUID becomes the held one so the column keeps tracking it.
                LivingEntity result = InfusionRecipes.apply(creature, inside, owner, items);
                contained = result.getUUID();
                flux += creature.fluxRejection();
                // Aura beyond the need stays for a later recipe whose body shares it.
                aura -= auraNeeded;
            } else {
                // The infusion joins the vat's body first, so the player then receives every held
                // infusion, not only this one.
                held.add(self.infusion());
                claimSelfInfusions((Player) inside);
                LivingData.get(inside).ifPresent(LivingData::sync);
            }
            // The wells emptied are the same entities whose items matched the recipe at the start
            // of this cycle.
            consume(level, wells);
            ClientFxPacket.rune(level, centre(), 8);
            // Clears the recipe and all debts; if the wells still hold enough, the next cycle
            // finds the recipe again and starts it at full cost.
            start(null, false, Map.of(), Map.of(), null);
        }
    }

    private void start(@Nullable ResourceLocation id, boolean self, Map<AspectId, Integer> aspects,
                       Map<VisChannel, Integer> vis, @Nullable CreatureInfusionRecipe creature) {
        recipe = id;
        selfInfusing = self;
        essentiaOwed.clear();
        essentiaOwed.putAll(aspects);
        visOwed.clear();
        // Recipe vis is in whole vis, the network pays centivis.
        vis.forEach((channel, amount) -> {
            // A recipe vis of 3 becomes 300 centivis owed; amounts of zero or below are not owed
            // at all.
            if (amount > 0) visOwed.put(channel, amount * 100);
        });
        // Zero for self recipes and when nothing is found, so such a vat never draws aura.
        auraNeeded = creature == null ? 0 : creature.celestialAura();
        // Gathered aura is kept for a recipe whose body it suits, otherwise it fades.
        if (creature != null && creature.celestialAura() > 0 && !auraBody.sharesAuraWith(creature.celestialBody())) {
            aura = 0;
            auraBody = creature.celestialBody();
        }
    }

    private void drawVis(ServerLevel level) {
        // drain returns what the network paid, so 300 owed with 120 paid leaves 180.
        visOwed.replaceAll((channel, owed) -> owed - VisNetworkApi.drain(level, worldPosition, channel, owed, VisAction.EXECUTE));
        // Removing through values() removes the entries from the map itself.
        visOwed.values().removeIf(owed -> owed <= 0);
    }

    /** One essentia a cycle, from the first jar around that holds an aspect still owed. */
    private void drawEssentia(ServerLevel level) {
        if (essentiaOwed.isEmpty()) return;
        // The jar box reaches 6 blocks sideways each way and runs from 4 below the TOP to 2 above.
        for (BlockPos pos : BlockPos.betweenClosed(worldPosition.offset(-JAR_RANGE, -4, -JAR_RANGE),
                worldPosition.offset(JAR_RANGE, 2, JAR_RANGE))) {
            if (!(level.getBlockEntity(pos) instanceof EssentiaTransport jar)) continue;
            AspectId aspect = jar.essentiaType(Direction.UP);
            if (aspect == null || !essentiaOwed.containsKey(aspect)
                    || EssentiaApi.take(level, jar, aspect, 1, Direction.UP, EssentiaTransferMode.EXECUTE) <= 0) continue;
            // merge returns the new amount, so an aspect drops out when its last point is paid.
            if (essentiaOwed.merge(aspect, -1, Integer::sum) <= 0) essentiaOwed.remove(aspect);
            return;
        }
    }

    /**
     * The stability gained this cycle from the ring around the vat, and the wells found there:
     * an arcane pedestal with an item on top. Stabilizers help; a pedestal with no twin mirrored
     * across the vat's centre does harm.
     */
    private float symmetry(ServerLevel level, List<ItemEntity> wells) {
        Block pedestal = TCBlocks.byId("arcane_pedestal").get();
        float sum = 0;
        // Scans 9x9 blocks from 3 below the TOP up to its own layer, skipping the 3x3 vat itself.
        for (BlockPos pos : BlockPos.betweenClosed(worldPosition.offset(-WELL_RANGE, -3, -WELL_RANGE),
                worldPosition.offset(WELL_RANGE, 0, WELL_RANGE))) {
            int dx = pos.getX() - worldPosition.getX();
            int dz = pos.getZ() - worldPosition.getZ();
            if (Math.abs(dx) <= 1 && Math.abs(dz) <= 1) continue;
            BlockState state = level.getBlockState(pos);
            if (state.is(ThaumBridge.STABILIZERS)) {
                sum += STABILIZER_GAIN;
            } else if (state.is(pedestal)) {
                // The twin sits at the reflected offset on the same layer: a pedestal at dx 3, dz
                // -2 needs one at dx -3, dz 2. Three stabilizers and one unmatched pedestal give
                // 0.3 - 0.5 = -0.2.
                if (!level.getBlockState(pos.offset(-2 * dx, 0, -2 * dz)).is(pedestal)) sum -= ASYMMETRY_LOSS;
                // Only the first non-empty item entity in the block above a pedestal becomes its
                // well; a bare pedestal still counts toward symmetry.
                level.getEntitiesOfClass(ItemEntity.class, new AABB(pos.above()), item -> !item.getItem().isEmpty())
                        .stream().findFirst().ifPresent(wells::add);
            }
        }
        return sum;
    }

    /** The unstable vat lashes out: it taints or exhausts whoever is inside and vents flux. */
    private void mishap(ServerLevel level, @Nullable LivingEntity inside) {
        if (inside != null) {
            // 200 ticks of one of the two effects, picked at random.
            inside.addEffect(new MobEffectInstance(level.random.nextBoolean() ? ThaumBridge.fluxTaint() : ThaumBridge.visExhaust(), 200, 0));
        }
        // At least one flux is vented even when less is stocked, and flux never drops below zero:
        // 3.7 vents 3 and leaves 0.7, while 0.4 vents 1 and leaves 0.
        int vented = Math.max(1, (int) flux);
        flux = Math.max(0, flux - vented);
        // Released on a random block within 3 of the column on each axis, one layer above the TOP.
        ThaumBridge.releaseFlux(level, worldPosition.offset(level.random.nextInt(7) - 3, 1, level.random.nextInt(7) - 3), vented);
        ClientFxPacket.fluxBurst(level, centre());
    }

    /** Each well gives up one item, seen flying into the vat. */
    private void consume(ServerLevel level, List<ItemEntity> wells) {
        for (ItemEntity well : wells) {
            ClientFxPacket.ingredientFlight(level, well.position(), centre());
            // The stack is copied and shrunk, then set back as a new stack so the entity takes the
            // change.
            ItemStack left = well.getItem().copy();
            left.shrink(1);
            if (left.isEmpty()) well.discard();
            else well.setItem(left);
        }
    }

    /** The living thing in the water column: the one already held if it is still there. */
    @Nullable
    private LivingEntity containedEntity(Level level) {
        // The column under the TOP: its own block and the two below, one block wide.
        AABB column = new AABB(worldPosition.getX(), worldPosition.getY() - 2, worldPosition.getZ(),
                worldPosition.getX() + 1, worldPosition.getY() + 1, worldPosition.getZ() + 1);
        List<LivingEntity> inside = level.getEntitiesOfClass(LivingEntity.class, column,
                entity -> entity.isAlive() && column.contains(entity.position()));
        // Prefers the entity held on the last tick; otherwise the first one listed, or null when
        // the column is empty.
        return inside.stream().filter(entity -> entity.getUUID().equals(contained)).findFirst()
                .orElse(inside.isEmpty() ? null : inside.get(0));
    }

    @Nullable
    private Player nearestPlayer(ServerLevel level) {
        Player nearest = null;
        // Starts at 16 squared, so a player must be strictly nearer than 16 blocks to the centre
        // to be picked.
        double best = OWNER_RANGE * OWNER_RANGE;
        for (Player player : level.players()) {
            double distance = player.distanceToSqr(centre());
            if (distance < best) {
                best = distance;
                nearest = player;
            }
        }
        return nearest;
    }

    private Vec3 centre() {
        // The middle of the column, one block below the TOP.
        return new Vec3(worldPosition.getX() + 0.5, worldPosition.getY() - 1, worldPosition.getZ() + 0.5);
    }

    /** Gives the player every self-infusion this vat's body holds; the caller syncs. */
    public void claimSelfInfusions(Player player) {
        // Every held id is passed on, in the order the vat gained them; a player without
        // LivingData gets nothing.
        LivingData.get(player).ifPresent(data -> held.forEach(data::addSelfInfusion));
    }

    /** The vat now holds this entity, put into its water column by the caller. */
    public void setContained(LivingEntity entity) {
        contained = entity.getUUID();
        // Sets the mode at once, so the next update can show it before the next tick works it out
        // again.
        mode = entity instanceof Player ? 2 : 1;
        setChanged();
    }

    /**
     * Lets the creature of a filled soul jar out into the empty vat; the player gets the empty
     * jar back. False when the vat is occupied or the jar holds nothing.
     */
    public boolean releaseJar(Player player, ItemStack jar) {
        // Refused off the server and while anything alive stands in the column.
        if (!(level instanceof ServerLevel server) || containedEntity(server) != null) return false;
        // The creature's save is read before take() spends the jar.
        CompoundTag saved = StackData.read(jar).getCompound(SoulJar.ENTITY_TAG);
        if (SoulJar.take(player, jar) == null) return false;
        // The creature is released two blocks below this tile, which is inside the watched column
        // when this is the master.
        setContained(SoulJar.releaseAt(saved, server, worldPosition.below(2)));
        return true;
    }

    public int getMode() {
        return mode;
    }

    public boolean isSelfInfusing() {
        return selfInfusing;
    }

    public boolean isDrawingAura() {
        return drawingAura;
    }

    public StabilityBand stabilityBand() {
        // 10 and above is very stable, 0 up to 10 stable, -10 up to 0 unstable, and below -10 very
        // unstable; -10 is unstable while -10.5 is very unstable.
        return stability >= 10 ? StabilityBand.VERY_STABLE : stability >= 0 ? StabilityBand.STABLE
                : stability >= -10 ? StabilityBand.UNSTABLE : StabilityBand.VERY_UNSTABLE;
    }

    public float getFluxStocked() {
        return flux;
    }

    public float getCelestialAura() {
        return aura;
    }

    public int getCelestialAuraNeeded() {
        return auraNeeded;
    }

    public float getSymmetryStability() {
        return gain;
    }

    public float lossPerCycle() {
        return loss;
    }

    /** The whole vat, drawn from the TOP block down three blocks. */
    public AABB getRenderBoundingBox() {
        return new AABB(worldPosition.getX() - 1, worldPosition.getY() - 3, worldPosition.getZ() - 1,
                worldPosition.getX() + 2, worldPosition.getY() + 1, worldPosition.getZ() + 2);
    }

    /** Sends the state to clients when it changed since the last time. */
    private void showChanges(ServerLevel level) {
        // The full tag is rebuilt every tick and compared whole, so a change in any field, even
        // gain or loss, sends an update.
        CompoundTag now = getUpdateTag(level.registryAccess());
        if (!now.equals(shown)) {
            shown = now;
            setChanged();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // Carries the same fields as the saved data, so the client tile reads the update through
        // loadAdditional.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /** What the client reads is saved too; it is worked out again on the next tick. */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag list = new ListTag();
        held.forEach(id -> list.add(StringTag.valueOf(id.toString())));
        // Ids are written as strings and parsed back on load.
        tag.put("Held", list);
        // The key is left out when nothing is held, and load then sets contained to null.
        if (contained != null) tag.putUUID("Contained", contained);
        tag.putFloat("Flux", flux);
        tag.putFloat("Aura", aura);
        tag.putString("AuraBody", auraBody.serializedName());
        tag.putFloat("Stability", stability);
        // The recipe and the amounts still owed are not written, so after a reload charging starts
        // again at full cost.
        tag.putInt("Mode", mode);
        tag.putBoolean("SelfInfusing", selfInfusing);
        tag.putBoolean("DrawingAura", drawingAura);
        tag.putInt("AuraNeeded", auraNeeded);
        tag.putFloat("Gain", gain);
        tag.putFloat("Loss", loss);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        held.clear();
        // held is cleared first, so an update replaces the list instead of adding to it.
        for (Tag id : tag.getList("Held", Tag.TAG_STRING)) held.add(ResourceLocation.parse(id.getAsString()));
        contained = tag.hasUUID("Contained") ? tag.getUUID("Contained") : null;
        flux = tag.getFloat("Flux");
        aura = tag.getFloat("Aura");
        auraBody = CelestialBody.byName(tag.getString("AuraBody"));
        stability = tag.getFloat("Stability");
        mode = tag.getInt("Mode");
        selfInfusing = tag.getBoolean("SelfInfusing");
        drawingAura = tag.getBoolean("DrawingAura");
        auraNeeded = tag.getInt("AuraNeeded");
        gain = tag.getFloat("Gain");
        loss = tag.getFloat("Loss");
    }
}
