// Stand-in for tc4port's VisSource.
package dev.tc4port.thaumcraft.api.node;

import dev.tc4port.thaumcraft.api.aspect.VisAction;
import dev.tc4port.thaumcraft.api.aspect.VisChannel;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;

public interface VisSource {
    boolean canSupplyVis();

    @Nullable
    BlockPos networkEndpoint();

    int takeVis(VisChannel channel, int amountCentivis, VisAction action, int reserve);
}
