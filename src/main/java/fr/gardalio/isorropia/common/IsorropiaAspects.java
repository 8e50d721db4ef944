/*
 * Gathers named AspectId constants so other code can refer to aspects by field instead of spelling
 * out resource locations. Two private helpers build each id from a path, one in the thaumcraft
 * namespace and one in the isorropia namespace. Every public field is initialized through one of
 * them when the class is first loaded. The class is final and has a private constructor, so it
 * serves only as a static holder.
 */
package fr.gardalio.isorropia.common;

import dev.tc4port.thaumcraft.api.aspect.AspectId;

import net.minecraft.resources.ResourceLocation;

public final class IsorropiaAspects {
    /**
     * Blocks instantiation, since every member is static.
     */
    private IsorropiaAspects() {}

    /**
     * Builds an id in the thaumcraft namespace, so tc("aer") gives thaumcraft:aer.
     * fromNamespaceAndPath throws on a path with characters outside the allowed lowercase set, and
     * such a throw here would fail initialization of the whole class for every caller.
     */
    private static AspectId tc(String id) {
        return AspectId.of(ResourceLocation.fromNamespaceAndPath("thaumcraft", id));
    }

    /**
     * Works like tc but under the isorropia namespace, so own("ira") gives isorropia:ira, which
     * stays distinct from any thaumcraft id with the same path.
     */
    private static AspectId own(String id) {
        return AspectId.of(ResourceLocation.fromNamespaceAndPath("isorropia", id));
    }

    /**
     * From here through CORPUS every constant uses the thaumcraft namespace, and the fields differ
     * only in the path after the colon.
     */
    public static final AspectId AER       = tc("aer");
    public static final AspectId TERRA     = tc("terra");
    public static final AspectId IGNIS     = tc("ignis");
    public static final AspectId AQUA      = tc("aqua");
    public static final AspectId ORDO      = tc("ordo");
    public static final AspectId PERDITIO  = tc("perditio");
    public static final AspectId VACUOS    = tc("vacuos");
    public static final AspectId LUX       = tc("lux");
    public static final AspectId MOTUS     = tc("motus");
    public static final AspectId GELUM     = tc("gelum");

    public static final AspectId VITREUS   = tc("vitreus");
    public static final AspectId METALLUM  = tc("metallum");
    public static final AspectId VICTUS    = tc("victus");
    public static final AspectId MORTUUS   = tc("mortuus");
    public static final AspectId POTENTIA  = tc("potentia");
    public static final AspectId PERMUTATIO = tc("permutatio");
    public static final AspectId AURAM     = tc("auram");
    public static final AspectId VITIUM    = tc("vitium");
    public static final AspectId TENEBRAE  = tc("tenebrae");
    public static final AspectId ALIENIS   = tc("alienis");
    public static final AspectId VOLATUS   = tc("volatus");
    public static final AspectId HERBA     = tc("herba");

    public static final AspectId INSTRUMENTUM = tc("instrumentum");
    public static final AspectId FABRICO   = tc("fabrico");
    public static final AspectId MACHINA   = tc("machina");
    public static final AspectId VINCULUM  = tc("vinculum");
    public static final AspectId SPIRITUS  = tc("spiritus");
    public static final AspectId COGNITIO  = tc("cognitio");
    public static final AspectId SENSUS    = tc("sensus");
    public static final AspectId TELUM     = tc("telum");
    public static final AspectId TUTAMEN   = tc("tutamen");
    public static final AspectId LUCRUM    = tc("lucrum");

    public static final AspectId EXANIMIS  = tc("exanimis");
    public static final AspectId BESTIA    = tc("bestia");
    public static final AspectId HUMANUS   = tc("humanus");

    public static final AspectId PRAECANTATIO = tc("praecantatio");
    public static final AspectId SANO      = tc("sano");
    public static final AspectId LIMUS     = tc("limus");
    public static final AspectId VENENUM   = tc("venenum");
    public static final AspectId MESSIS    = tc("messis");
    public static final AspectId TEMPESTAS = tc("tempestas");
    public static final AspectId PERFODIO  = tc("perfodio");
    public static final AspectId METO      = tc("meto");
    public static final AspectId ITER      = tc("iter");
    public static final AspectId FAMES     = tc("fames");
    public static final AspectId CORPUS    = tc("corpus");

    // Aspects in this mod's own namespace
    public static final AspectId INVIDIA   = own("invidia");
    /**
     * Like INVIDIA above, these ids are built with own, so they resolve under isorropia rather
     * than thaumcraft.
     */
    public static final AspectId GULA      = own("gula");
    public static final AspectId LUXURIA   = own("luxuria");
    public static final AspectId INFERNUS  = own("infernus");
    public static final AspectId SUPERBIA  = own("superbia");
    public static final AspectId DESIDIA   = own("desidia");
    public static final AspectId IRA       = own("ira");
}
