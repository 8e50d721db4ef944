// Stand-in for tc4port's FocusActionResult.
package dev.tc4port.thaumcraft.api.focus.action;

public enum FocusActionResult {
    PASS, FAILED, SUCCESS, START_USING, STOP_USING
}
