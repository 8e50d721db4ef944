// Stand-in for NeoForge's DeferredHolder: a registry entry known by id, bound when its registry event fires.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private Holder<R> bound;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    /**
     * Only DeferredRegister's listener sets this, unlike NeoForge's holder, which also resolves
     * itself by looking up its key in the registry.
     */
    void bind(Holder<R> holder) {
        bound = holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (bound == null) {
            throw new NullPointerException("Trying to access unbound value: " + key);
        }
        return (T) bound.value();
    }

    @Override
    public R value() {
        return get();
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public Stream<TagKey<R>> tags() {
        return bound == null ? Stream.empty() : bound.tags();
    }
}
