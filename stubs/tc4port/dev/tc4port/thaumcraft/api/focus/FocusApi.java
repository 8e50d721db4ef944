// Stand-in for tc4port's FocusApi.
package dev.tc4port.thaumcraft.api.focus;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import dev.tc4port.thaumcraft.api.aspect.VisCost;
import dev.tc4port.thaumcraft.common.DataFiles;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public final class FocusApi {
    public record Definition(VisCost cost, Map<String, Double> parameters, Map<String, VisCost> actionCosts) {
    }

    private static final Map<FocusId, Set<String>> PARAMETERS = new HashMap<>();
    private static final Map<FocusId, Set<String>> ACTION_COSTS = new HashMap<>();
    private static final Map<FocusId, Definition> DEFINITIONS = new HashMap<>();

    public static void requireParameters(FocusId focus, Set<String> names) {
        PARAMETERS.put(focus, Set.copyOf(names));
    }

    public static void requireActionCosts(FocusId focus, Set<String> names) {
        ACTION_COSTS.put(focus, Set.copyOf(names));
    }

    public static synchronized Definition definition(FocusId focus) {
        return DEFINITIONS.computeIfAbsent(focus, FocusApi::load);
    }

    private static Definition load(FocusId focus) {
        JsonObject json = DataFiles.read(ResourceLocation.fromNamespaceAndPath(focus.value().getNamespace(), "focus/" + focus.value().getPath() + ".json"));
        Map<String, Double> parameters = new HashMap<>();
        if (json.has("parameters")) json.getAsJsonObject("parameters").entrySet().forEach(e -> parameters.put(e.getKey(), e.getValue().getAsDouble()));
        for (String name : PARAMETERS.getOrDefault(focus, Set.of())) {
            if (!parameters.containsKey(name)) throw new IllegalStateException(focus.value() + " lacks parameter " + name);
        }
        double factor = 1.0 - parameters.getOrDefault("vis_discount", 0.0);
        Map<String, VisCost> actionCosts = new HashMap<>();
        if (json.has("action_costs")) {
            json.getAsJsonObject("action_costs").entrySet().forEach(e -> actionCosts.put(e.getKey(), cost(e.getValue()).scaled(factor)));
        }
        for (String name : ACTION_COSTS.getOrDefault(focus, Set.of())) {
            if (!actionCosts.containsKey(name)) throw new IllegalStateException(focus.value() + " lacks action cost " + name);
        }
        return new Definition(json.has("cost") ? cost(json.get("cost")).scaled(factor) : VisCost.ofCentivis(Map.of()), parameters, actionCosts);
    }

    private static VisCost cost(JsonElement json) {
        Map<VisChannel, Integer> map = new EnumMap<>(VisChannel.class);
        json.getAsJsonObject().entrySet().forEach(e -> map.put(VisChannel.valueOf(e.getKey().toUpperCase(Locale.ROOT)), e.getValue().getAsInt()));
        return VisCost.ofCentivis(map);
    }
}
