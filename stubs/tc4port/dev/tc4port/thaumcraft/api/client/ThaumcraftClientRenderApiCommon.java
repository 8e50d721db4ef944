// Stand-in for tc4port's ThaumcraftClientRenderApiCommon.
package dev.tc4port.thaumcraft.api.client;

public final class ThaumcraftClientRenderApiCommon {

    public interface WorldRenderScope extends AutoCloseable {
        @Override
        void close();
    }
}
