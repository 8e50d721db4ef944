/*
 * Keeps every pocket plane of the server as SavedData in the overworld's data storage, keyed by
 * integer id. reserve assigns the next id and adds a Plane record with no portals, and setPortal
 * swaps a plane for a copy that fills or clears one portal slot. Each change calls setDirty so
 * that the store is written through save, and get reads it back through load when none is in
 * memory yet.
 */
package fr.gardalio.isorropia.common.world;

import dev.tc4port.thaumcraft.api.aspect.AspectId;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-wide saved store of all pocket planes, kept in the overworld's data storage.
 *
 * <p>It stores name, aspects, effects, return destination, radius and the portal
 * positions per id. Ids are only counted up.
 */
public class PocketPlaneStore extends SavedData {

    /**
     * Key of the saved data entry. A different key would make existing worlds open an empty store.
     */
    public static final String DATA_NAME = "isorropia_pocket_planes";

    /**
     * One plane in the store. The portal slots A–D (indices 1–4) are optional;
     * each occupied slot remembers its block position and its dimension.
     */
    public record Plane(int id, String name, Map<AspectId, Integer> aspects,
                        List<ResourceLocation> effects,
                        ResourceKey<Level> returnDimension, BlockPos returnVortex,
                        int radius,
                        @Nullable BlockPos portalAPos, @Nullable ResourceKey<Level> portalADim,
                        @Nullable BlockPos portalBPos, @Nullable ResourceKey<Level> portalBDim,
                        @Nullable BlockPos portalCPos, @Nullable ResourceKey<Level> portalCDim,
                        @Nullable BlockPos portalDPos, @Nullable ResourceKey<Level> portalDDim) {

        /**
         * The lowest free portal slot in A, B, C, D order (0 = all four taken).
         */
        public int firstFreePortal() {
            // Only the positions are checked, so a slot with a position but no dimension still
            // counts as taken.
            if (portalAPos == null) return 1;
            if (portalBPos == null) return 2;
            if (portalCPos == null) return 3;
            if (portalDPos == null) return 4;
            return 0;
        }

        /** The block position of a slot (1–4), {@code null} if the slot is free. */
        public @Nullable BlockPos portalPos(int idx) {
            return switch (idx) {
                case 1 -> portalAPos;
                case 2 -> portalBPos;
                case 3 -> portalCPos;
                case 4 -> portalDPos;
                default -> null;
            };
        }

        public @Nullable ResourceKey<Level> portalDim(int idx) {
            return switch (idx) {
                case 1 -> portalADim;
                case 2 -> portalBDim;
                case 3 -> portalCDim;
                case 4 -> portalDDim;
                default -> null;
            };
        }

        /** Copy of the plane with a new portal in slot {@code idx} (1–4). */
        public Plane withPortal(int idx, @Nullable BlockPos pos, @Nullable ResourceKey<Level> dim) {
            // Builds a new record rather than changing this one, and keeps the other three slots
            // as they are. A null pos frees the slot.
            return switch (idx) {
                case 1 -> new Plane(id, name, aspects, effects, returnDimension, returnVortex, radius,
                        pos, dim, portalBPos, portalBDim, portalCPos, portalCDim, portalDPos, portalDDim);
                case 2 -> new Plane(id, name, aspects, effects, returnDimension, returnVortex, radius,
                        portalAPos, portalADim, pos, dim, portalCPos, portalCDim, portalDPos, portalDDim);
                case 3 -> new Plane(id, name, aspects, effects, returnDimension, returnVortex, radius,
                        portalAPos, portalADim, portalBPos, portalBDim, pos, dim, portalDPos, portalDDim);
                case 4 -> new Plane(id, name, aspects, effects, returnDimension, returnVortex, radius,
                        portalAPos, portalADim, portalBPos, portalBDim, portalCPos, portalCDim, pos, dim);
                default -> this;
            };
        }
    }

    /**
     * Next id to hand out. It starts at 0 in a new store and is restored from NextId on load.
     */
    private int nextId;
    /**
     * Insertion order is kept, so save writes the planes in the order they were added or loaded.
     */
    private final Map<Integer, Plane> planes = new LinkedHashMap<>();

    /** Registers a new plane under the next id, without portals. */
    public int reserve(String name, Map<AspectId, Integer> aspects,
                       List<ResourceLocation> effects,
                       ResourceKey<Level> returnDimension, BlockPos returnVortex, int radius) {
        // Post-increment: the plane gets the current counter and the counter moves on, so nextId()
        // read just before reserve gives the id reserve assigns, as long as no other reserve runs
        // in between.
        int planeId = nextId++;
        // Map.copyOf and List.copyOf give unmodifiable copies and throw on null keys, values or
        // elements. Later changes to the caller's collections do not reach the store, and
        // Map.copyOf does not keep the caller's iteration order.
        planes.put(planeId, new Plane(planeId, name, Map.copyOf(aspects), List.copyOf(effects),
                returnDimension, returnVortex, radius,
                null, null, null, null, null, null, null, null));
        setDirty();
        return planeId;
    }

    /**
     * Sets the portal of a plane in slot {@code idx} (1–4). A {@code null} pos
     * clears the slot again. Unknown planes are ignored.
     */
    public void setPortal(int planeId, int idx, @Nullable BlockPos pos,
                          @Nullable ResourceKey<Level> dim) {
        Plane plane = planes.get(planeId);
        if (plane == null) return;
        // The old record is replaced whole. setDirty runs even when idx is outside 1–4 and the
        // plane comes back unchanged.
        planes.put(planeId, plane.withPortal(idx, pos, dim));
        setDirty();
    }

    public @Nullable Plane plane(int planeId) {
        return planes.get(planeId);
    }

    public int planeCount() {
        return planes.size();
    }

    public int nextId() {
        return nextId;
    }

    public static PocketPlaneStore get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        // Always uses the overworld's storage, so every dimension shares one store. A new empty
        // store is made only when none is saved under DATA_NAME.
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(PocketPlaneStore::new, PocketPlaneStore::load, null), DATA_NAME);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        // The counter is saved apart from the planes, so ids stay unique after a reload even when
        // it is ahead of the highest stored id.
        tag.putInt("NextId", nextId);
        ListTag list = new ListTag();
        for (Plane plane : planes.values()) {
            CompoundTag pt = new CompoundTag();
            pt.putInt("id", plane.id());
            pt.putString("name", plane.name());
            pt.putInt("radius", plane.radius());
            pt.putString("returnDim", plane.returnDimension().location().toString());
            pt.putLong("returnVortex", plane.returnVortex().asLong());
            ListTag effectList = new ListTag();
            for (ResourceLocation id : plane.effects()) effectList.add(StringTag.valueOf(id.toString()));
            pt.put("effects", effectList);
            ListTag portalList = new ListTag();
            for (int idx = 1; idx <= 4; idx++) {
                BlockPos pos = plane.portalPos(idx);
                ResourceKey<Level> dim = plane.portalDim(idx);
                // Free slots are left out, and each written slot keeps its number in 'which' so
                // that gaps survive a reload: with only slots 2 and 4 set, two entries are
                // written, with which 2 and which 4.
                if (pos == null) continue;
                CompoundTag slot = new CompoundTag();
                slot.putInt("which", idx);
                slot.putLong("pos", pos.asLong());
                // A slot without a dimension is written with an empty dim string. On load, any dim
                // that fails to parse is read as the overworld.
                slot.putString("dim", dim == null ? "" : dim.location().toString());
                portalList.add(slot);
            }
            pt.put("portals", portalList);
            ListTag aspList = new ListTag();
            for (Map.Entry<AspectId, Integer> e : plane.aspects().entrySet()) {
                CompoundTag a = new CompoundTag();
                a.putString("key", e.getKey().serialized());
                a.putInt("amount", e.getValue());
                aspList.add(a);
            }
            pt.put("aspects", aspList);
            list.add(pt);
        }
        tag.put("planes", list);
        return tag;
    }

    /** SavedData load factory (signature required by {@link SavedData.Factory}). */
    public static PocketPlaneStore load(CompoundTag tag, HolderLookup.Provider provider) {
        PocketPlaneStore store = new PocketPlaneStore();
        // Missing keys read as 0, so a tag without NextId starts the counter again at 0.
        store.nextId = tag.getInt("NextId");
        // Type 10 is the NBT compound tag type. A list stored with another element type reads as
        // empty.
        ListTag list = tag.getList("planes", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag pt = list.getCompound(i);
            Map<AspectId, Integer> aspects = new LinkedHashMap<>();
            ListTag aspList = pt.getList("aspects", 10);
            for (int j = 0; j < aspList.size(); j++) {
                CompoundTag a = aspList.getCompound(j);
                // Entries whose key does not parse are dropped, and the rest of the plane still
                // loads.
                AspectId id = AspectId.parse(a.getString("key"));
                if (id != null) aspects.put(id, a.getInt("amount"));
            }
            List<ResourceLocation> effects = new ArrayList<>();
            // Type 8 is the NBT string tag type. Effect ids that fail to parse are skipped.
            ListTag effectList = pt.getList("effects", 8);
            for (int j = 0; j < effectList.size(); j++) {
                ResourceLocation id = ResourceLocation.tryParse(effectList.getString(j));
                if (id != null) effects.add(id);
            }
            ResourceLocation dimId = ResourceLocation.tryParse(pt.getString("returnDim"));
            int id = pt.getInt("id");
            // Arrays of five, so a 'which' value of 1–4 indexes them directly. Index 0 is never
            // filled, and slots not found in the tag stay null.
            BlockPos[] portalPos = new BlockPos[5];
            ResourceKey<Level>[] portalDim = new ResourceKey[5];
            ListTag portalList = pt.getList("portals", 10);
            for (int j = 0; j < portalList.size(); j++) {
                CompoundTag slot = portalList.getCompound(j);
                int which = slot.getInt("which");
                // Slot numbers outside 1–4 are skipped. If two entries share a number, the later
                // one wins.
                if (which < 1 || which > 4) continue;
                portalPos[which] = BlockPos.of(slot.getLong("pos"));
                ResourceLocation pdim = ResourceLocation.tryParse(slot.getString("dim"));
                // Every loaded slot gets a non-null dimension here, so a slot saved without one
                // comes back as the overworld.
                portalDim[which] = pdim == null ? Level.OVERWORLD : ResourceKey.create(Registries.DIMENSION, pdim);
            }
            // Planes are keyed by their saved id, not by list position, so a repeated id keeps the
            // last plane. A return dimension that fails to parse becomes the overworld.
            store.planes.put(id, new Plane(id, pt.getString("name"), aspects, effects,
                    dimId == null ? Level.OVERWORLD : ResourceKey.create(Registries.DIMENSION, dimId),
                    BlockPos.of(pt.getLong("returnVortex")), pt.getInt("radius"),
                    portalPos[1], portalDim[1], portalPos[2], portalDim[2],
                    portalPos[3], portalDim[3], portalPos[4], portalDim[4]));
        }
        return store;
    }
}
