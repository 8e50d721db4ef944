/*
 * Lens whose server tick asks ScanBridge every tick to scan what the wearer looks at, leaving the
 * aspect display to the client.
 */
package fr.gardalio.isorropia.common.lenses;

import fr.gardalio.isorropia.Isorropia;
import fr.gardalio.isorropia.common.compat.ScanBridge;

import net.minecraft.server.level.ServerPlayer;

/**
 * Reads the aspects of what the wearer looks at: the client shows them (LensHud), and the server
 * scans the target so its aspects become known.
 */
public class OrdoLens extends Lens {

    public OrdoLens() {
        super(Isorropia.id("ordo"), 0xD5D4EC);
    }

    @Override
    public void tick(ServerPlayer player) {
        // Targets already scanned are skipped by the scanner itself.
        ScanBridge.scanLookedAt(player);
    }
}
