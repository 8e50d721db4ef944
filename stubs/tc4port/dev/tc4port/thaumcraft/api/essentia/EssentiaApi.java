// Stand-in for tc4port's EssentiaApi.
package dev.tc4port.thaumcraft.api.essentia;

import dev.tc4port.thaumcraft.api.aspect.AspectId;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

public final class EssentiaApi {

    public static int take(ServerLevel level, EssentiaTransport source, AspectId aspect, int amount, Direction face, EssentiaTransferMode mode) {
        if (amount <= 0 || !source.canOutputTo(face) || !aspect.equals(source.essentiaType(face)) || source.essentiaAmount(face) <= 0) return 0;
        return source.takeEssentia(aspect, amount, face, mode);
    }
}
