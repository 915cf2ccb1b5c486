/*
 * Runs a scripted session against the game classes and prints the outcome. It builds the mod and
 * two online players, registers a gold currency, and sets up a shop with a GLOBAL-scope entry and
 * a PLAYER-scope entry. It then records purchases for one player, prints prices from both players'
 * views, resets the shop and lists every payload the players received.
 */
package com.ixretor.example;

import com.ixretor.IxreTor;
import com.ixretor.currency.Currency;
import com.ixretor.currency.CurrencyDisplays;
import com.ixretor.currency.CurrencyRegistry;
import com.ixretor.shop.DynamicPricing;
import com.ixretor.shop.Shop;
import com.ixretor.shop.ShopEntry;
import com.ixretor.trade.DynamicPricingService;

import java.util.UUID;

import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Plays the host (a server, the loader, two players joining), then prices, trades and resets a
 * shop as its screens would.
 */
public final class ServerExample {
    private static final MinecraftServer SERVER = new MinecraftServer();
    private static final Currency GOLD = new Currency("gold", "Gold", null, 0xFFD700, "G", Currency.SymbolPosition.SUFFIX, true, 2);

    public static void main(String[] args) throws Exception {
        // Built reflectively, as the loader would, before anything else uses the mod.
        IxreTor.class.getDeclaredConstructor().newInstance();
        ServerPlayer alice = new ServerPlayer(SERVER, UUID.randomUUID());
        ServerPlayer bob = new ServerPlayer(SERVER, UUID.randomUUID());
        // Both players must be on the player list, since wallets are found through it.
        SERVER.getPlayerList().placeNewPlayer(alice);
        SERVER.getPlayerList().placeNewPlayer(bob);

        CurrencyRegistry.register(GOLD);
        Shop shop = new Shop();
        shop.id = "market";
        // Creates the first tab so that entries can be added to tabs.get(0).
        shop.ensureTabs();
        shop.tabs.get(0).entries.add(entry("bread", DynamicPricing.Scope.GLOBAL));
        shop.tabs.get(0).entries.add(entry("sword", DynamicPricing.Scope.PLAYER));

        print(shop, alice, "before trading");
        // Records 25 units for alice against entry index 0 in tab 0.
        DynamicPricingService.recordVolume(SERVER, alice.getUUID(), shop, 0, 0, shop.entriesOf(0).get(0), 25);
        DynamicPricingService.recordVolume(SERVER, alice.getUUID(), shop, 0, 1, shop.entriesOf(0).get(1), 25);
        print(shop, alice, "after alice bought 25 of each");
        // Printed for bob, so the two scopes can be compared with alice's view.
        print(shop, bob, "as bob sees it");
        DynamicPricingService.resetShop(SERVER, shop);
        print(shop, alice, "after the shop reset");
        for (ServerPlayer player : SERVER.getPlayerList().getPlayers()) {
            for (var packet : player.connection.sent) {
                // Every recorded packet is cast to a custom payload, so a packet of any other kind
                // would throw here.
                ClientboundCustomPayloadPacket payload = (ClientboundCustomPayloadPacket) packet;
                // readUtf takes the leading string, which broadcastShopUpdate writes as the shop
                // id.
                System.out.println("player " + player.getUUID() + " got " + payload.getIdentifier() + " " + payload.getData().readUtf());
            }
        }
    }

    /**
     * Only the scope and a step volume of 10 are set; the rest of the pricing keeps its defaults.
     */
    private static ShopEntry entry(String uuid, DynamicPricing.Scope scope) {
        ShopEntry entry = new ShopEntry();
        entry.uuid = uuid;
        entry.dynamicPricing = new DynamicPricing();
        entry.dynamicPricing.enabled = true;
        entry.dynamicPricing.scope = scope;
        entry.dynamicPricing.stepVolume = 10;
        return entry;
    }

    private static void print(Shop shop, ServerPlayer player, String when) {
        System.out.println("== " + when);
        for (int i = 0; i < shop.entriesOf(0).size(); i++) {
            ShopEntry entry = shop.entriesOf(0).get(i);
            // Prices each entry at a base of 10: one unit at the current volume, ten units from
            // that volume, and how many units a balance of 100 buys, capped at 64.
            long volume = DynamicPricingService.getVolume(SERVER, player.getUUID(), shop, 0, i, entry);
            double unit = DynamicPricingService.currentUnitPrice(SERVER, player.getUUID(), shop, 0, i, entry, GOLD.id, 10, true);
            double ten = DynamicPricingService.totalCurrencyAmount(entry, GOLD.id, 10, true, volume, 10);
            int affordable = DynamicPricingService.maxAffordableUnits(entry, GOLD.id, 100, 10, volume, 64);
            System.out.println(entry.uuid + " (" + entry.dynamicPricing.scope + ", volume " + volume + "): unit "
                    + CurrencyDisplays.format(GOLD, GOLD.id, unit, true, 0, null).getString()
                    + ", 10 units " + CurrencyDisplays.format(GOLD, GOLD.id, ten, true, 0, null).getString()
                    + ", 100 G buys " + affordable);
        }
    }
}
