// Stand-in for tc4port's FocusActionHandler.
package dev.tc4port.thaumcraft.api.focus.action;

import dev.tc4port.thaumcraft.api.aspect.VisAction;

@FunctionalInterface
public interface FocusActionHandler {
    FocusActionResult handle(FocusActionContext context, VisAction action);
}
