// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: a player known by UUID, with its connection.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ServerPlayer {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    private final UUID uuid;

    public ServerPlayer(MinecraftServer server, UUID uuid) {
        // Ignores the server, which Minecraft's player keeps.
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }
}
