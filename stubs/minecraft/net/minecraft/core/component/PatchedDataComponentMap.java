// Stand-in for Minecraft's PatchedDataComponentMap: a changeable component map over a prototype.
package net.minecraft.core.component;

import java.util.*;
import javax.annotation.Nullable;

public final class PatchedDataComponentMap implements DataComponentMap {
    private final DataComponentMap prototype;
    // An empty Optional marks a component removed from the prototype.
    private final Map<DataComponentType<?>, Optional<?>> patch;

    public PatchedDataComponentMap(DataComponentMap prototype) { this(prototype, new HashMap<>()); }

    private PatchedDataComponentMap(DataComponentMap prototype, Map<DataComponentType<?>, Optional<?>> patch) {
        this.prototype = prototype;
        this.patch = patch;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        Optional<?> p = patch.get(type);
        return p != null ? (T) p.orElse(null) : prototype.get(type);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        T old = (T) get(type);
        // Always writes a patch entry; Minecraft's drops the entry when the value equals the
        // prototype's.
        patch.put(type, Optional.ofNullable(value));
        return old;
    }

    @Nullable
    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        // Minecraft's records no removal when the prototype lacks the component; this always does.
        patch.put(type, Optional.empty());
        return old;
    }

    public Map<DataComponentType<?>, Optional<?>> patch() { return patch; }

    public Set<DataComponentType<?>> keySet() {
        Set<DataComponentType<?>> keys = new HashSet<>(prototype.keySet());
        patch.forEach((k, v) -> {
            if (v.isPresent()) {
                keys.add(k);
            } else {
                keys.remove(k);
            }
        });
        return keys;
    }

    public PatchedDataComponentMap copy() { return new PatchedDataComponentMap(prototype, new HashMap<>(patch)); }
}
