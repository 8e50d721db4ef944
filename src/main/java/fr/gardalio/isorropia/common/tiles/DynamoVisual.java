package fr.gardalio.isorropia.common.tiles;

/**
 * What a dynamo's renderer reads: its motion, whether it is supplying, and the colour of its glow.
 */
public interface DynamoVisual {

    DynamoMotion motion();

    boolean supplying();

    /**
     * An RGB colour, for example 0xffffff for white.
     */
    int glowColour();
}
