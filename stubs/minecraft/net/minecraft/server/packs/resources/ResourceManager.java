// Stand-in for Minecraft's ResourceManager: the files under data/ or assets/ of every class path root.
package net.minecraft.server.packs.resources;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    // Data generated at run time (full paths like "data/<ns>/<folder>/x.json"); it is read after the class path, so it wins.
    Map<String, byte[]> GENERATED = new ConcurrentHashMap<>();

    Map<ResourceLocation, List<Resource>> listResourceStacks(String folder, Predicate<ResourceLocation> filter);

    default Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> map = new TreeMap<>();
        listResourceStacks(folder, filter).forEach((id, stack) -> map.put(id, stack.get(stack.size() - 1)));
        return map;
    }

    default Optional<Resource> getResource(ResourceLocation id) {
        int slash = id.getPath().lastIndexOf('/');
        return Optional.ofNullable(listResources(slash < 0 ? "" : id.getPath().substring(0, slash), id::equals).get(id));
    }

    default Resource getResourceOrThrow(ResourceLocation id) throws FileNotFoundException {
        return getResource(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }

    // Roots are the class loader's folders and jars holding <type>/.
    static ResourceManager classpath(String type) {
        Map<ResourceLocation, List<Resource>> all = new TreeMap<>();
        try {
            Set<Path> roots = new LinkedHashSet<>();
            for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources(type))) {
                String s = url.toString();
                roots.add(s.startsWith("jar:") ? Paths.get(URI.create(s.substring(4, s.indexOf("!/")))) : Paths.get(url.toURI()).getParent());
            }
            for (Path root : roots) {
                if (Files.isDirectory(root.resolve(type))) {
                    try (Stream<Path> files = Files.walk(root.resolve(type))) {
                        files.filter(Files::isRegularFile).forEach(p -> add(all, root.resolve(type).relativize(p).toString().replace(File.separatorChar, '/'),
                                new Resource(p.toUri().toString(), () -> Files.newInputStream(p))));
                    }
                } else if (root.toString().endsWith(".jar") && Files.isRegularFile(root)) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        jar.stream().map(e -> e.getName()).filter(n -> n.startsWith(type + "/") && !n.endsWith("/")).forEach(n -> {
                            String url = "jar:" + root.toUri() + "!/" + n;
                            add(all, n.substring(type.length() + 1), new Resource(url, () -> URI.create(url).toURL().openStream()));
                        });
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list " + type + " resources", e);
        }
        // Class path files are listed once, when the manager is created, but GENERATED is read
        // again on every call, so data added later still appears; Minecraft's resource manager
        // serves only the packs it was built with.
        return (folder, filter) -> {
            Map<ResourceLocation, List<Resource>> current = new TreeMap<>();
            all.forEach((id, stack) -> current.put(id, new ArrayList<>(stack)));
            GENERATED.forEach((path, bytes) -> {
                if (path.startsWith(type + "/")) {
                    add(current, path.substring(type.length() + 1), new Resource("generated:" + path, () -> new ByteArrayInputStream(bytes)));
                }
            });
            current.keySet().removeIf(id -> !id.getPath().startsWith(folder + "/") || !filter.test(id));
            return current;
        };
    }

    private static void add(Map<ResourceLocation, List<Resource>> all, String relative, Resource resource) {
        int slash = relative.indexOf('/');
        ResourceLocation id = slash < 0 ? null : ResourceLocation.tryParse(relative.substring(0, slash) + ":" + relative.substring(slash + 1));
        if (id != null) {
            List<Resource> stack = all.computeIfAbsent(id, k -> new ArrayList<>());
            if (stack.stream().noneMatch(r -> r.source().equals(resource.source()))) {
                stack.add(resource);
            }
        }
    }
}
