// Stand-in for tc4port's EssentiaTransferMode.
package dev.tc4port.thaumcraft.api.essentia;

public enum EssentiaTransferMode {
    SIMULATE, EXECUTE;

    public boolean executes() {
        return this == EXECUTE;
    }
}
