/*
 * Routes per-player volume reads and additions to the wallet of the player with the given UUID,
 * which is looked up on the server's player list on every call.
 */
package com.ixretor.api;

import com.ixretor.wallet.IWallet;
import com.ixretor.wallet.WalletCapability;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Per-player dynamic volumes, kept in the wallet of an online player. Without such a player or
 * wallet a volume reads 0 and an addition is dropped.
 */
public final class CurrencyService {

    /**
     * The one shared instance, and the private constructor keeps it the only one.
     */
    public static final CurrencyService INSTANCE = new CurrencyService();

    private CurrencyService() {}

    public long getDynamicVolume(MinecraftServer server, UUID playerUuid, String entryKey, String period) {
        IWallet wallet = walletOf(server, playerUuid);
        return wallet == null ? 0L : wallet.getDynamicVolume(entryKey, period);
    }

    public void addDynamicVolume(MinecraftServer server, UUID playerUuid, String entryKey, long amount, String period) {
        IWallet wallet = walletOf(server, playerUuid);
        if (wallet != null) wallet.addDynamicVolume(entryKey, amount, period);
    }

    @Nullable
    private static IWallet walletOf(MinecraftServer server, UUID playerUuid) {
        // The list holds only online players, and WalletCapability.get makes a wallet on first
        // use, so null comes back only when the player is offline.
        ServerPlayer player = server.getPlayerList().getPlayer(playerUuid);
        return player == null ? null : WalletCapability.get(player);
    }
}
