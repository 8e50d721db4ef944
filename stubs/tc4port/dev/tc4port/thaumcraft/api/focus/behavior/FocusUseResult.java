// Stand-in for tc4port's FocusUseResult.
package dev.tc4port.thaumcraft.api.focus.behavior;

public enum FocusUseResult {
    SUCCESS, CONSUME, FAIL, PASS
}
