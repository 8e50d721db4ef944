// Stand-in for tc4port's FocusActionTarget: what an action is bound to.
package dev.tc4port.thaumcraft.api.focus.action;

import dev.tc4port.thaumcraft.api.focus.FocusId;

public sealed interface FocusActionTarget {
    record Focus(FocusId focus) implements FocusActionTarget {
    }
}
