// Stand-in for tc4port's PackedAtlasLayout: cells of a square grid in a texture packing some rows.
package dev.tc4port.thaumcraft.nativeimpl;

import java.util.Arrays;

public record PackedAtlasLayout(int grid, int... rows) {
    public record Uv(float u0, float u1, float v0, float v1) {
    }

    public Uv uv(float u0, float u1, float v0, float v1) {
        int row = (int) Math.floor(v0 * grid + 1.0E-4F);
        int i = Arrays.stream(rows).boxed().toList().indexOf(row);
        if (i < 0) throw new IllegalArgumentException("Row " + row + " is not packed");
        return new Uv(u0, u1, (i + v0 * grid - row) / rows.length, (i + v1 * grid - row) / rows.length);
    }
}
