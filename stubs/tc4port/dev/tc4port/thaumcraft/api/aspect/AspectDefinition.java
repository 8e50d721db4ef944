// Stand-in for tc4port's AspectDefinition.
package dev.tc4port.thaumcraft.api.aspect;

import java.util.List;
import java.util.Optional;

public record AspectDefinition(AspectId id, int color, List<AspectId> components, AspectBlendMode blendMode) {
    public boolean primal() {
        return components.isEmpty();
    }

    public Optional<VisChannel> visChannel() {
        return VisChannel.fromAspectId(id);
    }
}
