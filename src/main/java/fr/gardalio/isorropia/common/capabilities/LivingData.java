/*
 * Keeps per-living-entity state as a NeoForge data attachment: infusions with their own NBT data,
 * organ slots pointing at infusion ids, self-infusions, three warp counters, an envy counter,
 * three flags and an optional owner UUID. The attachment type is built as serializable, so saving
 * and loading go through serializeNBT and deserializeNBT, which delegate to serialize and
 * deserialize. The same tag format is sent over the network by sync and syncTo inside a
 * SyncLivingDataPacket. Mutators only change the in-memory fields and send nothing themselves.
 */
package fr.gardalio.isorropia.common.capabilities;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.network.SyncLivingDataPacket;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class LivingData implements INBTSerializable<CompoundTag> {
    public static final ResourceLocation ID = Isorropia.id("living_data");
    /**
     * TYPE only resolves once this deferred register has been registered on the mod event bus;
     * calling TYPE.get() earlier fails.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS = DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "isorropia");
    /**
     * The factory casts the holder to LivingEntity, so attaching this type to any other kind of
     * holder throws ClassCastException.
     */
    public static final Supplier<AttachmentType<LivingData>> TYPE = ATTACHMENTS.register("living_data", () -> AttachmentType.serializable(holder -> new LivingData((LivingEntity) holder)).build());

    private final LivingEntity entity;

    /**
     * Linked maps and sets keep insertion order, so serialized tags list entries in the order they
     * were added.
     */
    private final Map<ResourceLocation, CompoundTag> infusions = new LinkedHashMap<>();
    /**
     * Maps an organ slot name to the infusion occupying it; removeInfusion also drops every slot
     * pointing at the removed infusion.
     */
    private final Map<String, ResourceLocation> organs = new LinkedHashMap<>();
    private final Set<ResourceLocation> selfInfusions = new LinkedHashSet<>();

    private int tumorWarpPermanent;
    private int tumorWarpSticky;
    private int tumorWarpTemporary;
    private int envy;
    private boolean hasLooted;
    private boolean climbDisabled;
    private boolean invisibilityDisabled;

    @Nullable
    private UUID owner;

    public LivingData(LivingEntity entity) {
        this.entity = entity;
    }

    /**
     * getData creates the attachment through the factory on first access, so the Optional is never
     * empty in practice.
     */
    public static Optional<LivingData> get(LivingEntity entity) {
        return Optional.of(entity.getData(TYPE));
    }

    /**
     * The registry lookup is not needed because every value is written as plain strings, ints,
     * booleans or copied tags.
     */
    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        return this.serialize();
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        deserialize(tag);
    }

    public boolean hasInfusion(ResourceLocation infusion) {
        return infusions.containsKey(infusion);
    }

    public Map<ResourceLocation, CompoundTag> getInfusions() {
        return Collections.unmodifiableMap(infusions);
    }

    /**
     * Replaces any existing data for the same id and stores the caller's tag instance itself;
     * serialize copies it on the way out.
     */
    public void addInfusion(ResourceLocation infusion, CompoundTag nbt) {
        infusions.put(infusion, nbt);
    }

    public void removeInfusion(ResourceLocation infusion) {
        infusions.remove(infusion);
        // Removes map entries by value: with organs {heart=a, lung=a, brain=b}, removing infusion
        // a leaves {brain=b}.
        organs.values().removeIf(infusion::equals);
    }

    @Nullable
    public ResourceLocation getOrgan(String slot) {
        return organs.get(slot);
    }

    /**
     * Comparing from the argument side makes an empty slot (null lookup) return false, so infusion
     * itself must be non-null.
     */
    public boolean hasOrgan(String slot, ResourceLocation infusion) {
        return infusion.equals(organs.get(slot));
    }

    public void setOrgan(String slot, ResourceLocation infusion) {
        organs.put(slot, infusion);
    }

    public Set<ResourceLocation> getSelfInfusions() {
        return Collections.unmodifiableSet(selfInfusions);
    }

    public boolean hasSelfInfusion(ResourceLocation infusion) {
        return selfInfusions.contains(infusion);
    }

    public void addSelfInfusion(ResourceLocation infusion) {
        selfInfusions.add(infusion);
    }

    /**
     * Clears the self-infusion set and all three warp counters, but leaves infusions, organs, envy
     * and the flags untouched.
     */
    public void resetSelfInfusions() {
        selfInfusions.clear();
        tumorWarpPermanent = 0;
        tumorWarpSticky = 0;
        tumorWarpTemporary = 0;
    }

    public int getTumorWarpPermanent() {
        return tumorWarpPermanent;
    }

    public int getTumorWarpSticky() {
        return tumorWarpSticky;
    }

    public int getTumorWarpTemporary() {
        return tumorWarpTemporary;
    }

    /**
     * Plain int addition with no overflow check.
     */
    public int getTumorWarpTotal() {
        return tumorWarpPermanent + tumorWarpSticky + tumorWarpTemporary;
    }

    /**
     * Arguments are added without clamping, so negative values lower a counter and can take it
     * below zero; (2, 0, -1) applied to (5, 3, 1) gives (7, 3, 0) and a total of 10.
     */
    public void addTumorWarp(int permanent, int sticky, int temporary) {
        tumorWarpPermanent += permanent;
        tumorWarpSticky += sticky;
        tumorWarpTemporary += temporary;
    }

    public int getEnvy() {
        return envy;
    }

    /**
     * Unbounded; a negative amount lowers envy.
     */
    public void addEnvy(int amount) {
        envy += amount;
    }

    public void clearEnvy() {
        envy = 0;
    }

    public boolean hasLooted() {
        return hasLooted;
    }

    public void setHasLooted(boolean hasLooted) {
        this.hasLooted = hasLooted;
    }

    public boolean isClimbDisabled() {
        return climbDisabled;
    }

    public void setClimbDisabled(boolean climbDisabled) {
        this.climbDisabled = climbDisabled;
    }

    public boolean isInvisibilityDisabled() {
        return invisibilityDisabled;
    }

    public void setInvisibilityDisabled(boolean invisibilityDisabled) {
        this.invisibilityDisabled = invisibilityDisabled;
    }

    @Nullable
    public UUID getOwner() {
        return owner;
    }

    public void setOwner(@Nullable UUID owner) {
        this.owner = owner;
    }

    /**
     * Does nothing on the client; on the server it reaches every player tracking the entity plus
     * the entity itself when it is a player.
     */
    public void sync() {
        if (!entity.level().isClientSide) {
            var packet = new SyncLivingDataPacket(entity.getId(), serialize());
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(entity, packet);
        }
    }

    /**
     * Has no side check, so it must only be called from server code, where a ServerPlayer exists.
     */
    public void syncTo(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new SyncLivingDataPacket(entity.getId(), serialize()));
    }

    /**
     * Key names here must match those read back in deserialize.
     */
    public CompoundTag serialize() {
        var tag = new CompoundTag();

        var infusionTag = new CompoundTag();
        // Copying keeps a saved or sent tag from sharing mutable state with the live infusion
        // data.
        infusions.forEach((id, data) -> infusionTag.put(id.toString(), data.copy()));
        tag.put("Infusions", infusionTag);

        var organTag = new CompoundTag();
        organs.forEach((slot, id) -> organTag.putString(slot, id.toString()));
        tag.put("Organs", organTag);

        var selfTag = new ListTag();
        selfInfusions.forEach(id -> selfTag.add(StringTag.valueOf(id.toString())));
        tag.put("SelfInfusions", selfTag);

        tag.putInt("TumorWarpPermanent", tumorWarpPermanent);
        tag.putInt("TumorWarpSticky", tumorWarpSticky);
        tag.putInt("TumorWarpTemporary", tumorWarpTemporary);
        tag.putInt("Envy", envy);
        tag.putBoolean("HasLooted", hasLooted);
        tag.putBoolean("ClimbDisabled", climbDisabled);
        tag.putBoolean("InvisibilityDisabled", invisibilityDisabled);
        // The key is left out when there is no owner; deserialize treats a missing key as null.
        if (owner != null)
            tag.putUUID("Owner", owner);

        return tag;
    }

    /**
     * Each collection is cleared before reading, so the tag fully replaces current state; missing
     * keys read as empty compounds, empty lists, 0 or false, so an empty tag resets everything.
     */
    public void deserialize(CompoundTag tag) {
        infusions.clear();
        var infusionTag = tag.getCompound("Infusions");
        for (String key : infusionTag.getAllKeys()) {
            // tryParse returns null for a malformed id, and such entries are silently dropped
            // rather than failing the whole load.
            var id = ResourceLocation.tryParse(key);
            if (id != null) infusions.put(id, infusionTag.getCompound(key));
        }

        organs.clear();
        var organTag = tag.getCompound("Organs");
        for (String slot : organTag.getAllKeys()) {
            var id = ResourceLocation.tryParse(organTag.getString(slot));
            if (id != null) organs.put(slot, id);
        }

        selfInfusions.clear();
        // getList returns an empty list when the stored list holds a different element type, so
        // nothing is added in that case.
        for (var tagEntry : tag.getList("SelfInfusions", Tag.TAG_STRING)) {
            var id = ResourceLocation.tryParse(tagEntry.getAsString());
            if (id != null) selfInfusions.add(id);
        }

        tumorWarpPermanent = tag.getInt("TumorWarpPermanent");
        tumorWarpSticky = tag.getInt("TumorWarpSticky");
        tumorWarpTemporary = tag.getInt("TumorWarpTemporary");
        envy = tag.getInt("Envy");
        hasLooted = tag.getBoolean("HasLooted");
        climbDisabled = tag.getBoolean("ClimbDisabled");
        invisibilityDisabled = tag.getBoolean("InvisibilityDisabled");
        // hasUUID guards getUUID, so an absent or malformed owner entry becomes null instead of a
        // bad value.
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
    }
}
