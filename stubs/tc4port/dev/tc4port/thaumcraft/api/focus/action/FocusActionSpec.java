// Stand-in for tc4port's focus action spec.
package dev.tc4port.thaumcraft.api.focus.action;

import dev.tc4port.thaumcraft.api.presentation.ActionPresentationAudience;
import dev.tc4port.thaumcraft.api.research.ResearchRequirement;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public record FocusActionSpec(ResourceLocation id, FocusActionTarget target, Set<FocusActivation> activations,
        ResearchRequirement research, int range, int cooldownTicks, FocusCastAnimation animation,
        ActionPresentationAudience audience) {
}
