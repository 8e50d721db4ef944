// Stand-in for tc4port's EssentiaTransport.
package dev.tc4port.thaumcraft.api.essentia;

import dev.tc4port.thaumcraft.api.aspect.AspectId;
import javax.annotation.Nullable;
import net.minecraft.core.Direction;

public interface EssentiaTransport {
    boolean isConnectable(Direction face);

    boolean canInputFrom(Direction face);

    boolean canOutputTo(Direction face);

    @Nullable
    AspectId suctionType(Direction face);

    int suctionAmount(@Nullable Direction face);

    int takeEssentia(AspectId aspect, int amount, Direction face, EssentiaTransferMode mode);

    int addEssentia(AspectId aspect, int amount, Direction face, EssentiaTransferMode mode);

    @Nullable
    AspectId essentiaType(Direction face);

    int essentiaAmount(Direction face);

    int minimumSuction();

    boolean renderExtendedTube();
}
