// Stand-in for tc4port's vis payment result.
package dev.tc4port.thaumcraft.api.wand;

public record VisPayment(boolean affordable, boolean consumed) {
}
