// Stand-in for tc4port's EffectAtlases: nodes.png packs rows 0-2 of its 32-cell grid.
package dev.tc4port.thaumcraft.client;

import dev.tc4port.thaumcraft.nativeimpl.PackedAtlasLayout;

public final class EffectAtlases {
    public static final PackedAtlasLayout NODES = new PackedAtlasLayout(32, 0, 1, 2);

}
