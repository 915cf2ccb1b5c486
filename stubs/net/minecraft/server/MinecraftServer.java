// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: a server with one level and its players.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    /**
     * One level only, where Minecraft keeps one per dimension.
     */
    private final ServerLevel overworld = new ServerLevel();

    /** Becomes the current server, as Forge records it when a server starts. */
    public MinecraftServer() {
        ServerLifecycleHooks.handleServerAboutToStart(this);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }
}
