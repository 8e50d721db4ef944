/*
 * Registers the air id and its wheel colour, keeping the inherited empty server tick.
 */
package fr.gardalio.isorropia.common.lenses;

import fr.gardalio.isorropia.Isorropia;

/**
 * Shows ripples around the living creatures nearby, drawn on the client by LensWorldFx; it has no
 * server effect.
 */
public class AirLens extends Lens {

    public AirLens() {
        super(Isorropia.id("air"), 0xFFFF7E);
    }
}
