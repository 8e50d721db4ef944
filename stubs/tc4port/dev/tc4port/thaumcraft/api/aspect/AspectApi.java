// Stand-in for tc4port's AspectApi: the aspect table and item aspects.
package dev.tc4port.thaumcraft.api.aspect;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class AspectApi {
    private static final Map<AspectId, AspectDefinition> DEFINITIONS = new LinkedHashMap<>();

    // name, colour, components ("" for a primal); '-' before a name marks normal (non-additive) blending
    private static final String[] TABLE = {
        "aer ffff7e", "terra 56c000", "ignis ff5a01", "aqua 3cd4fc", "ordo d5d4ec", "-perditio 404040",
        "-vacuos 888888 aer perditio", "lux fff663 aer ignis", "tempestas ffffff aer aqua", "motus cdccf4 aer ordo",
        "gelum e1ffff ignis perditio", "vitreus 80ffff terra ordo", "victus de0005 aqua terra",
        "venenum 89f000 aqua perditio", "potentia c0ffff ordo ignis", "permutatio 578357 motus aqua",
        "metallum b5b5cd terra vitreus", "-mortuus 887788 victus perditio", "volatus e7e7d7 aer motus",
        "-tenebrae 222222 vacuos lux", "spiritus ebebfb victus mortuus", "sano ff2f34 victus ordo",
        "iter e0585b motus terra", "-alienis 805080 vacuos tenebrae", "praecantatio 9700c0 vacuos potentia",
        "auram ffc0ff praecantatio aer", "-vitium 800080 praecantatio perditio", "limus 01f800 victus aqua",
        "herba 01ac00 terra victus", "arbor 876531 aer herba", "bestia 9f6409 motus victus",
        "corpus ee478d mortuus bestia", "-exanimis 3a4000 motus mortuus", "cognitio ffc2b3 terra spiritus",
        "sensus 0fd9ff aer spiritus", "humanus ffd7c0 bestia cognitio", "messis e1b371 herba humanus",
        "perfodio dcd2d8 humanus terra", "instrumentum 4040ee humanus ordo", "meto eead82 messis instrumentum",
        "telum c05050 instrumentum ignis", "tutamen 00c0c0 instrumentum terra", "fames 9a0305 victus vacuos",
        "lucrum e6be44 humanus fames", "fabrico 809d80 humanus instrumentum", "pannus eaeac2 instrumentum bestia",
        "machina 8080a0 motus instrumentum", "vinculum 9a8080 motus perditio",
        "isorropia:invidia 00ba00 sensus fames", "isorropia:gula d59c46 fames vacuos",
        "isorropia:luxuria ffc1ce corpus fames", "isorropia:infernus ff0000 ignis praecantatio",
        "isorropia:superbia 9639ff volatus vacuos", "-isorropia:desidia 6e6e6e vinculum spiritus",
        "isorropia:ira 870404 telum ignis"
    };

    static {
        for (String row : TABLE) {
            String[] p = row.split(" ");
            boolean normal = p[0].startsWith("-");
            List<AspectId> components = new ArrayList<>();
            for (int i = 2; i < p.length; i++) components.add(AspectId.parse(p[i]));
            register(new AspectDefinition(AspectId.parse(normal ? p[0].substring(1) : p[0]), Integer.parseInt(p[1], 16),
                List.copyOf(components), normal ? AspectBlendMode.NORMAL : AspectBlendMode.ADDITIVE));
        }
    }

    public static void register(AspectDefinition definition) {
        DEFINITIONS.put(definition.id(), definition);
    }

    @Nullable
    public static AspectDefinition get(AspectId id) {
        return DEFINITIONS.get(id);
    }

    public static boolean contains(AspectId id) {
        return DEFINITIONS.containsKey(id);
    }

    public static Optional<AspectId> combination(AspectId a, AspectId b) {
        for (AspectDefinition def : DEFINITIONS.values()) {
            List<AspectId> c = def.components();
            if (c.size() == 2 && (c.get(0).equals(a) && c.get(1).equals(b) || c.get(0).equals(b) && c.get(1).equals(a))) {
                return Optional.of(def.id());
            }
        }
        return Optional.empty();
    }

    public static AspectAmounts getItemAspects(ItemStack stack) {
        return AspectQueryApi.item(stack);
    }

    public static Component tooltipName(AspectId id) {
        return Component.literal(name(id));
    }

    private static String name(AspectId id) {
        if (!contains(id)) throw new IllegalArgumentException("Unknown aspect: " + id.serialized());
        String path = id.value().getPath();
        return Character.toUpperCase(path.charAt(0)) + path.substring(1);
    }

    public static Component tooltipEntry(AspectId id, String suffix) {
        int color = get(id).color();
        return Component.literal(name(id) + suffix).withStyle(s -> s.withColor(color));
    }
}
