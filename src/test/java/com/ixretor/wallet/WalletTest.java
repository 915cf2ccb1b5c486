/*
 * Checks the per-player wallet from WalletCapability: currency balances rounded to four places,
 * and limit counts and dynamic volumes grouped by their last argument. It also checks copyFrom,
 * which replaces the target's whole state with independent copies. The players used are never
 * placed in a player list.
 */
package com.ixretor.wallet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class WalletTest {

    private final MinecraftServer server = new MinecraftServer();

    private IWallet walletOfNewPlayer() {
        return WalletCapability.get(new ServerPlayer(server, UUID.randomUUID()));
    }

    @Test
    void balancesStayExact() {
        ServerPlayer player = new ServerPlayer(server, UUID.randomUUID());
        IWallet wallet = WalletCapability.get(player);
        // Asking twice for one player gives the same wallet object.
        assertSame(wallet, WalletCapability.get(player));
        assertEquals(0.0, wallet.getBalance("gold"));
        assertEquals(0.1, wallet.add("gold", 0.1));
        // add returns the new balance; 0.1 + 0.2 comes out exactly 0.3, not the double sum
        // 0.30000000000000004.
        assertEquals(0.3, wallet.add("gold", 0.2));
        assertFalse(wallet.take("gold", 0.31));
        assertEquals(0.3, wallet.getBalance("gold"));
        // 0.1 + 0.2 in doubles slightly exceeds 0.3, yet has accepts it against the rounded
        // balance.
        assertTrue(wallet.has("gold", 0.1 + 0.2));
        assertTrue(wallet.take("gold", 0.3));
        assertEquals(0.0, wallet.getBalance("gold"));
        wallet.setBalance("gold", 1.23456);
        Map<String, Double> snapshot = wallet.snapshot();
        wallet.add("gold", 1);
        // 1.23456 is kept as 1.2346, and the snapshot taken before adding 1 neither changes nor
        // accepts changes.
        assertEquals(Map.of("gold", 1.2346), snapshot);
        assertThrows(UnsupportedOperationException.class, () -> snapshot.put("iron", 1.0));
    }

    @Test
    void limitsAndVolumesAreSplitAndCopied() {
        IWallet wallet = walletOfNewPlayer();
        // Counts add up per name and last argument, so q1 under "k" is 2 + 3 = 5; clearing "k"
        // empties q1 and q2 there but leaves q1 under "other".
        wallet.addLimitCount("q1", 2, "k");
        wallet.addLimitCount("q1", 3, "k");
        wallet.addLimitCount("q2", 1, "k");
        wallet.addLimitCount("q1", 4, "other");
        assertEquals(5, wallet.getLimitCount("q1", "k"));
        assertEquals(0, wallet.getLimitCount("q3", "k"));
        wallet.clearLimitCount("k");
        assertEquals(0, wallet.getLimitCount("q2", "k"));
        assertEquals(4, wallet.getLimitCount("q1", "other"));

        wallet.addDynamicVolume("a|x", 5, "p1");
        wallet.addDynamicVolume("a|x", 2, "p1");
        wallet.addDynamicVolume("a|y", 3, "p2");
        wallet.addDynamicVolume("ab|z", 4, "p1");
        wallet.addDynamicVolume("b|w", 6, "p1");
        assertEquals(7, wallet.getDynamicVolume("a|x", "p1"));
        assertEquals(0, wallet.getDynamicVolume("a|x", "p2"));
        wallet.clearDynamicVolume("b|w");
        assertEquals(0, wallet.getDynamicVolume("b|w", "p1"));

        wallet.setBalance("gold", 2.5);
        IWallet copy = walletOfNewPlayer();
        copy.setBalance("iron", 1);
        copy.addLimitCount("q9", 1, "k9");
        copy.addDynamicVolume("c|v", 1, "p1");
        // copyFrom replaces rather than merges: the copy loses its iron, q9 and c|v and takes gold
        // 2.5, q1's 4 and a|x's 7. Later changes on either side stay separate.
        copy.copyFrom(wallet);
        assertEquals(Map.of("gold", 2.5), copy.snapshot());
        assertEquals(4, copy.getLimitCount("q1", "other"));
        assertEquals(0, copy.getLimitCount("q9", "k9"));
        assertEquals(7, copy.getDynamicVolume("a|x", "p1"));
        assertEquals(0, copy.getDynamicVolume("c|v", "p1"));
        copy.addLimitCount("q1", 1, "other");
        assertEquals(4, wallet.getLimitCount("q1", "other"));

        // Only keys starting with "a|" are cleared, so "ab|z" keeps 4 and the copy keeps its 7.
        wallet.clearDynamicVolumesWithPrefix("a|");
        assertEquals(0, wallet.getDynamicVolume("a|y", "p2"));
        assertEquals(4, wallet.getDynamicVolume("ab|z", "p1"));
        assertEquals(7, copy.getDynamicVolume("a|x", "p1"));
    }
}
