// Stand-in for tc4port's NodeVis.
package dev.tc4port.thaumcraft.api.node;

import dev.tc4port.thaumcraft.api.aspect.AspectId;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public record NodeVis(Map<AspectId, Integer> amounts) {
    public NodeVis {
        amounts = Collections.unmodifiableMap(new LinkedHashMap<>(amounts));
    }
}
