// Stand-in for Minecraft's ResourceLocation: only what the mod calls.
package net.minecraft.resources;

import java.util.regex.Pattern;
import javax.annotation.Nullable;

public record ResourceLocation(String getNamespace, String getPath) implements Comparable<ResourceLocation> {
    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9_.-]*");
    private static final Pattern PATH = Pattern.compile("[a-z0-9_./-]*");

    public ResourceLocation {
        if (!NAMESPACE.matcher(getNamespace).matches() || !PATH.matcher(getPath).matches()) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in resource location: " + getNamespace + ":" + getPath);
        }
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }
    public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation("minecraft", path); }

    public static ResourceLocation parse(String id) {
        int i = id.indexOf(':');
        return i < 0 ? withDefaultNamespace(id) : new ResourceLocation(i == 0 ? "minecraft" : id.substring(0, i), id.substring(i + 1));
    }

    @Nullable
    public static ResourceLocation tryParse(String id) {
        try {
            return parse(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public ResourceLocation withPath(String path) { return new ResourceLocation(getNamespace, path); }
    public ResourceLocation withPrefix(String prefix) { return withPath(prefix + getPath); }
    public String toLanguageKey(String type) { return type + "." + getNamespace + "." + getPath.replace('/', '.'); }
    public String toString() { return getNamespace + ":" + getPath; }
    /**
     * This orders by the full "namespace:path" text; Minecraft compares paths first and namespaces
     * only on a tie.
     */
    public int compareTo(ResourceLocation o) { return toString().compareTo(o.toString()); }
}
