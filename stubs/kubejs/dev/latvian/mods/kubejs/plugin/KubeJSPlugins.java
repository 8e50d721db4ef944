// Stand-in for KubeJS's plugin loading: each kubejs.plugins.txt on the class path names plugin classes, one a line.
package dev.latvian.mods.kubejs.plugin;

import dev.latvian.mods.kubejs.script.BindingRegistry;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class KubeJSPlugins {
    private KubeJSPlugins() {
    }

    public static List<KubeJSPlugin> load() throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<KubeJSPlugin> plugins = new ArrayList<>();
        for (URL file : Collections.list(loader.getResources("kubejs.plugins.txt"))) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(file.openStream(), StandardCharsets.UTF_8))) {
                for (String line : reader.lines().map(String::strip).toList()) {
                    // Like KubeJS, a line may carry conditions after the class name, and # starts a comment.
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        // Only the class name is read and the plugin is always created; KubeJS
                        // instead checks the words after it and skips a plugin whose conditions
                        // fail.
                        plugins.add((KubeJSPlugin) Class.forName(line.split("\\s+")[0], true, loader).getDeclaredConstructor().newInstance());
                    }
                }
            }
        }
        return plugins;
    }

    // The global bindings a new script scope gets from every plugin.
    public static BindingRegistry bindings(List<KubeJSPlugin> plugins) {
        BindingRegistry registry = new BindingRegistry(new LinkedHashMap<>());
        plugins.forEach(plugin -> plugin.registerBindings(registry));
        return registry;
    }
}
