// Stand-in for tc4port's AspectAmounts.
package dev.tc4port.thaumcraft.api.aspect;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public record AspectAmounts(Map<AspectId, Integer> amounts) {
    public static final AspectAmounts EMPTY = new AspectAmounts(Map.of());

    public static AspectAmounts of(Map<AspectId, Integer> amounts) {
        Map<AspectId, Integer> copy = new LinkedHashMap<>();
        amounts.forEach((id, n) -> {
            if (n > 0) copy.merge(id, n, Integer::sum);
        });
        return copy.isEmpty() ? EMPTY : new AspectAmounts(Collections.unmodifiableMap(copy));
    }
}
