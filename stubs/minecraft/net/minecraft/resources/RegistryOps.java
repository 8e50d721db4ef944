// Stand-in for Minecraft's RegistryOps: a data format that also carries the registries.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;

public record RegistryOps<T>(DynamicOps<T> delegate, HolderLookup.Provider registries) implements DynamicOps<T> {
    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider registries) { return new RegistryOps<>(delegate, registries); }
    public JsonElement toJson(T input) { return delegate.toJson(input); }
    public T fromJson(JsonElement json) { return delegate.fromJson(json); }
    public <U> U convertTo(DynamicOps<U> outOps, T input) { return delegate.convertTo(outOps instanceof RegistryOps<U> r ? r.delegate : outOps, input); }
}
