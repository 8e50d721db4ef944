// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer that really writes and reads back.
package net.minecraft.network;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf() {
    }

    public FriendlyByteBuf(byte[] bytes) {
        data = Arrays.copyOf(bytes, bytes.length + 64);
        writerIndex = bytes.length;
    }

    /**
     * A copy of only the unread bytes; Netty's array() returns the whole backing array.
     */
    public byte[] array() { return Arrays.copyOfRange(data, readerIndex, writerIndex); }
    public int readableBytes() { return writerIndex - readerIndex; }

    public FriendlyByteBuf writeByte(int b) {
        if (writerIndex == data.length) {
            data = Arrays.copyOf(data, data.length * 2);
        }
        data[writerIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("No bytes left to read");
        }
        return data[readerIndex++];
    }

    private FriendlyByteBuf writeFixed(long v, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            writeByte((int) (v >> i * 8));
        }
        return this;
    }

    private long readFixed(int bytes) {
        long v = 0;
        for (int i = 0; i < bytes; i++) {
            v = v << 8 | readByte() & 0xFF;
        }
        return v;
    }

    public FriendlyByteBuf writeBoolean(boolean b) { return writeByte(b ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }
    public FriendlyByteBuf writeInt(int v) { return writeFixed(v, 4); }
    public int readInt() { return (int) readFixed(4); }
    public FriendlyByteBuf writeLong(long v) { return writeFixed(v, 8); }
    public long readLong() { return readFixed(8); }
    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }
    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    public FriendlyByteBuf writeVarInt(int v) {
        for (; (v & ~0x7F) != 0; v >>>= 7) {
            writeByte(v & 0x7F | 0x80);
        }
        return writeByte(v);
    }

    /**
     * No five-byte cap here, so a long run of continuation bytes keeps shifting; Minecraft throws
     * VarInt too big.
     */
    public int readVarInt() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return v;
            }
        }
    }

    /**
     * Only the char count is checked, and readUtf has no limit; Minecraft also caps the UTF-8 byte
     * length and checks it on reading.
     */
    public FriendlyByteBuf writeUtf(String s) {
        if (s.length() > 32767) {
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max 32767)");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        for (byte b : bytes) {
            writeByte(b);
        }
        return this;
    }

    public String readUtf() {
        byte[] bytes = new byte[readVarInt()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = readByte();
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }
    public ResourceLocation readResourceLocation() { return ResourceLocation.parse(readUtf()); }
    public FriendlyByteBuf writeBlockPos(BlockPos pos) { return writeLong(pos.asLong()); }
    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }
    public FriendlyByteBuf writeEnum(Enum<?> e) { return writeVarInt(e.ordinal()); }
    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[readVarInt()]; }

    // NBT goes through Data streams that write to and read from this buffer byte by byte.
    public FriendlyByteBuf writeNbt(@Nullable Tag tag) {
        try {
            DataOutputStream out = new DataOutputStream(new OutputStream() {
                public void write(int b) { writeByte(b); }
            });
            out.writeByte(tag == null ? Tag.TAG_END : tag.getId());
            if (tag != null) {
                tag.write(out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /**
     * No size limit, and a non-compound tag gives null; Minecraft caps NBT size and throws for a
     * non-compound.
     */
    @Nullable
    public CompoundTag readNbt() {
        try {
            DataInputStream in = new DataInputStream(new InputStream() {
                public int read() { return readByte() & 0xFF; }
            });
            byte id = in.readByte();
            return id == Tag.TAG_END ? null : Tag.read(id, in) instanceof CompoundTag c ? c : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
