// Stand-in for tc4port's EssentiaStorageView.
package dev.tc4port.thaumcraft.api.essentia;

import dev.tc4port.thaumcraft.api.aspect.AspectId;
import java.util.Optional;

public interface EssentiaStorageView {
    Optional<AspectId> storedAspect();

    int storedAmount();
}
