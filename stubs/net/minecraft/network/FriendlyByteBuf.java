// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: game values over a netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /** The UTF-8 bytes, after their length. */
    public FriendlyByteBuf writeUtf(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Writes an int length, where Minecraft writes a VarInt and checks a maximum.
        source.writeInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        int length = source.readInt();
        return source.readCharSequence(length, StandardCharsets.UTF_8).toString();
    }

    /** The readable bytes, copied. */
    public ByteBuf copy() {
        return source.copy();
    }
}
