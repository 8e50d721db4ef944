/*
 * An empty holder class with a private constructor and no members.
 */
package fr.gardalio.isorropia.common.platform;

public final class BlockInteractions {

    private BlockInteractions() {
    }
}
