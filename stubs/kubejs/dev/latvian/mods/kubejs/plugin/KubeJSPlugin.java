// Stand-in for KubeJS's KubeJSPlugin: the hook a plugin uses to give scripts global bindings.
package dev.latvian.mods.kubejs.plugin;

import dev.latvian.mods.kubejs.script.BindingRegistry;

public interface KubeJSPlugin {
    default void registerBindings(BindingRegistry registry) {
    }
}
