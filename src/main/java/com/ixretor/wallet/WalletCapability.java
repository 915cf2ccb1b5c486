/*
 * Maps player UUIDs to wallets in a concurrent static map. Entries are only ever added, so a
 * wallet stays in memory after its player leaves.
 */
package com.ixretor.wallet;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/**
 * Each player's one wallet, kept by the player's UUID and made on first use.
 */
public final class WalletCapability {

    private static final Map<UUID, Wallet> WALLETS = new ConcurrentHashMap<>();

    private WalletCapability() {}

    @Nullable
    public static IWallet get(ServerPlayer player) {
        // Always returns a wallet here, made on the first call.
        return WALLETS.computeIfAbsent(player.getUUID(), uuid -> new Wallet());
    }
}
