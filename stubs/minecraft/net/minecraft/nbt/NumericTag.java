// Stand-in for Minecraft's NumericTag: the base of the number tags.
package net.minecraft.nbt;

import java.io.*;

public abstract class NumericTag implements Tag {
    private final Number data;

    NumericTag(Number data) { this.data = data; }
    public Number getAsNumber() { return data; }
    public long getAsLong() { return data.longValue(); }
    public int getAsInt() { return data.intValue(); }
    public byte getAsByte() { return data.byteValue(); }
    public double getAsDouble() { return data.doubleValue(); }
    public float getAsFloat() { return data.floatValue(); }
    public Tag copy() { return this; }
    /**
     * Plain number text, e.g. 1 for a byte; Minecraft's text form adds a type suffix such as 1b or
     * 5L.
     */
    public String getAsString() { return data.toString(); }
    public void write(DataOutput out) throws IOException {
        switch (getId()) {
            case TAG_BYTE -> out.writeByte(getAsByte());
            case TAG_INT -> out.writeInt(getAsInt());
            case TAG_LONG -> out.writeLong(getAsLong());
            case TAG_FLOAT -> out.writeFloat(getAsFloat());
            default -> out.writeDouble(getAsDouble());
        }
    }

    public boolean equals(Object o) { return o instanceof NumericTag t && t.getId() == getId() && t.data.equals(data); }
    public int hashCode() { return data.hashCode(); }
    public String toString() { return getAsString(); }
}
