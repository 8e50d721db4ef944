// Stand-in for Minecraft's MappedRegistry (and its defaulted variant): a registry holding what was registered.
package net.minecraft.core;

import com.mojang.datafixers.util.Pair;
import java.util.*;
import java.util.stream.*;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    @Nullable
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }
    /**
     * No freeze check here, so registering works at any time, where the game's frozen registries
     * throw.
     */
    public Holder.Reference<T> registerValue(ResourceKey<T> k, T value) {
        Holder.Reference<T> ref = new Holder.Reference<>(k, value);
        if (byLocation.putIfAbsent(k.location(), ref) != null) {
            throw new IllegalStateException("Duplicate registration " + k);
        }
        byValue.put(value, ref);
        return ref;
    }

    // A defaulted registry answers unknown ids with its default entry (air, pig), as the game's does.
    public T get(@Nullable ResourceLocation id) {
        Holder.Reference<T> ref = byLocation.get(id == null || !byLocation.containsKey(id) ? defaultKey : id);
        return ref == null ? null : ref.value();
    }

    public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref.key().location() : defaultKey;
    }

    public Set<ResourceLocation> keySet() { return byLocation.keySet(); }
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() { return holders().collect(Collectors.toMap(Holder.Reference::key, Holder::value)).entrySet(); }
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(byLocation.get(id)); }
    public Stream<Holder.Reference<T>> holders() { return byLocation.values().stream(); }
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) { return Optional.ofNullable(tags.get(tag)); }
    public Stream<Pair<TagKey<T>, HolderSet.Named<T>>> getTags() { return tags.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue())); }
    public void bindTags(Map<TagKey<T>, List<Holder<T>>> newTags) {
        tags.clear();
        newTags.forEach((k, v) -> tags.put(k, new HolderSet.Named<>(k, v)));
        byLocation.values().forEach(ref -> ref.tags = newTags.keySet().stream().filter(k -> newTags.get(k).contains(ref)).collect(Collectors.toSet()));
    }

    public Iterator<T> iterator() { return stream().iterator(); }
}
