// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket: a mod's
// payload to a client, named by an identifier.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

public class ClientboundCustomPayloadPacket implements Packet<Object> {
    private final ResourceLocation identifier;
    private final FriendlyByteBuf data;

    /**
     * Accepts any size, where Minecraft's constructor throws above its payload limit.
     */
    public ClientboundCustomPayloadPacket(ResourceLocation identifier, FriendlyByteBuf data) {
        this.identifier = identifier;
        this.data = data;
    }

    public ResourceLocation getIdentifier() {
        return identifier;
    }

    /** A reader of its own over the payload, so every receiver reads it from the start. */
    public FriendlyByteBuf getData() {
        return new FriendlyByteBuf(data.copy());
    }
}
