// Stand-in for tc4port's ActionPresentationAudience.
package dev.tc4port.thaumcraft.api.presentation;

public enum ActionPresentationAudience {
    PREDICTED, SERVER
}
