// Stand-in for tc4port's WandInteractionTarget.
package dev.tc4port.thaumcraft.common;

import dev.tc4port.thaumcraft.api.focus.behavior.FocusUseContext;
import dev.tc4port.thaumcraft.api.focus.behavior.FocusUseResult;

public interface WandInteractionTarget {
    FocusUseResult useWand(FocusUseContext context);
}
