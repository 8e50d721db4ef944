// Stand-in for KubeJS's BindingRegistry: records the global names scripts see and their values.
package dev.latvian.mods.kubejs.script;

import java.util.Map;

public record BindingRegistry(Map<String, Object> values) {
    public void add(String name, Object value) {
        values.put(name, value);
    }
}
