// Stand-in for tc4port's VisCost.
package dev.tc4port.thaumcraft.api.aspect;

import java.util.EnumMap;
import java.util.Map;

public record VisCost(Map<VisChannel, Integer> centivis) {
    public static VisCost ofCentivis(Map<VisChannel, Integer> amounts) {
        Map<VisChannel, Integer> map = new EnumMap<>(VisChannel.class);
        amounts.forEach((c, n) -> {
            if (n > 0) map.merge(c, n, Integer::sum);
        });
        return new VisCost(map);
    }

    public static VisCost ofWholeVis(Map<VisChannel, Integer> amounts) {
        Map<VisChannel, Integer> map = new EnumMap<>(VisChannel.class);
        amounts.forEach((c, n) -> map.put(c, n * 100));
        return ofCentivis(map);
    }

    public VisCost scaled(double factor) {
        Map<VisChannel, Integer> map = new EnumMap<>(VisChannel.class);
        centivis.forEach((c, n) -> map.put(c, (int) Math.ceil(n * factor)));
        return ofCentivis(map);
    }
}
