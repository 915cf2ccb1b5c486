/*
 * Tests DynamicPricingService on an in-memory server with two online players. Volumes recorded for
 * shop entries are read back by scope and reset period, turned into prices, and cleared by entry,
 * tab or shop. The helpers build shops from entries that step every 10 units. The record and
 * volume helpers look an entry up by tab and index, then pass both to the service. Each test gets
 * a fresh server and saved data, since JUnit creates a new instance per test.
 */
package com.ixretor.trade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixretor.currency.Currency;
import com.ixretor.currency.CurrencyRegistry;
import com.ixretor.data.IxreTorSavedData;
import com.ixretor.shop.DynamicPricing;
import com.ixretor.shop.LimitReset;
import com.ixretor.shop.Shop;
import com.ixretor.shop.ShopEntry;
import com.ixretor.shop.ShopTab;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class DynamicPricingServiceTest {

    private final MinecraftServer server = new MinecraftServer();
    /**
     * Field initializers run in order, so the server exists before join uses it; both players then
     * receive every broadcast checked at the end.
     */
    private final UUID alice = join();
    private final UUID bob = join();

    private UUID join() {
        ServerPlayer player = new ServerPlayer(server, UUID.randomUUID());
        server.getPlayerList().placeNewPlayer(player);
        return player.getUUID();
    }

    /** STEP, 5% per 10 units. */
    private static ShopEntry entry(String uuid, DynamicPricing.Scope scope) {
        // Mode and percentage keep DynamicPricing's defaults; the prices asserted below match 5%
        // per 10 units, so 25 units give 10 × 1.10 = 11.
        ShopEntry entry = new ShopEntry();
        entry.uuid = uuid;
        entry.dynamicPricing = new DynamicPricing();
        entry.dynamicPricing.enabled = true;
        entry.dynamicPricing.scope = scope;
        entry.dynamicPricing.stepVolume = 10;
        return entry;
    }

    @SafeVarargs
    private static Shop shop(String id, List<ShopEntry>... tabs) {
        Shop shop = new Shop();
        shop.id = id;
        for (List<ShopEntry> entries : tabs) {
            ShopTab tab = new ShopTab();
            tab.entries.addAll(entries);
            shop.tabs.add(tab);
        }
        return shop;
    }

    private long volume(UUID player, Shop shop, int tab, int index) {
        return DynamicPricingService.getVolume(server, player, shop, tab, index, shop.entriesOf(tab).get(index));
    }

    private void record(UUID player, Shop shop, int tab, int index, int units) {
        DynamicPricingService.recordVolume(server, player, shop, tab, index, shop.entriesOf(tab).get(index), units);
    }

    @Test
    void volumesAreKeptPerScopeAndPeriod() {
        ShopEntry global = entry("g", DynamicPricing.Scope.GLOBAL);
        ShopEntry perPlayer = entry(null, DynamicPricing.Scope.PLAYER);
        Shop shop = shop("a", List.of(global, perPlayer));
        // An entry with a uuid is keyed by shop id and uuid; one without a uuid is keyed by tab
        // and index.
        assertEquals("a|g", DynamicPricingService.volumeKey(shop, 0, 0, global));
        assertEquals("a|0|1", DynamicPricingService.volumeKey(shop, 0, 1, perPlayer));

        // Global volume is shared: alice's 25 units are read by bob, mark the saved data dirty,
        // and survive a save and reload under the period "never".
        record(alice, shop, 0, 0, 25);
        IxreTorSavedData data = IxreTorSavedData.get(server);
        assertTrue(data.isDirty());
        assertEquals(25, volume(bob, shop, 0, 0));
        assertEquals(25, IxreTorSavedData.load(data.save(new CompoundTag())).dynamicVolumes.getVolume("a|g", "never"));

        // Player scope keeps alice's 4 units to her; bob, an unknown UUID and a null player all
        // read 0, even after 9 units were recorded for null.
        record(alice, shop, 0, 1, 4);
        record(null, shop, 0, 1, 9);
        assertEquals(4, volume(alice, shop, 0, 1));
        assertEquals(0, volume(bob, shop, 0, 1));
        assertEquals(0, volume(null, shop, 0, 1));
        assertEquals(0, volume(UUID.randomUUID(), shop, 0, 1));

        // A daily limit reset moves the period to today's date, so the 25 units under "never" stop
        // counting and the 5 new units start a shared total of their own.
        global.reset = LimitReset.DAILY;
        assertEquals(LocalDate.now().toString(), DynamicPricingService.periodKey(server, global));
        assertEquals(0, volume(bob, shop, 0, 0));
        record(alice, shop, 0, 0, 5);
        assertEquals(5, volume(bob, shop, 0, 0));
        // An explicit dynamic reset overrides the limit's; switching back to NEVER reads the first
        // 25 units again, because each period is counted apart.
        global.dynamicPricing.reset = DynamicPricing.ResetMode.MONTHLY;
        assertEquals(YearMonth.now().toString(), DynamicPricingService.periodKey(server, global));
        global.dynamicPricing.reset = DynamicPricing.ResetMode.NEVER;
        assertEquals(25, volume(bob, shop, 0, 0));
        global.dynamicPricing.reset = DynamicPricing.ResetMode.WEEKLY;
        assertTrue(DynamicPricingService.periodKey(server, global).matches("\\d{4}-W\\d{2}"));
        global.reset = null;
        global.dynamicPricing.reset = DynamicPricing.ResetMode.FOLLOW_LIMIT;
        assertEquals(LimitReset.NEVER, DynamicPricingService.effectiveReset(global));

        // With pricing disabled, record stores nothing and volume reads 0, but the 25 units
        // already saved stay in place.
        global.dynamicPricing.enabled = false;
        record(alice, shop, 0, 0, 5);
        assertEquals(0, volume(bob, shop, 0, 0));
        assertEquals(25, data.dynamicVolumes.getVolume("a|g", "never"));
    }

    @Test
    void pricesFollowTheRecordedVolumeAtTheCurrencyDecimals() {
        // Iron rounds to whole units, so 10.5 × 1.10 = 11.55 gives 12; gold keeps fractions.
        CurrencyRegistry.register(new Currency("gold", "Gold", 0xFFD700));
        CurrencyRegistry.register(new Currency("iron", "Iron", null, 0, "", null, false, 0));
        ShopEntry entry = entry("e", DynamicPricing.Scope.GLOBAL);
        Shop shop = shop("prices", List.of(entry));
        assertEquals(10.0, DynamicPricingService.currentUnitPrice(server, alice, shop, 0, 0, entry, "gold", 10, true));
        record(alice, shop, 0, 0, 25);
        assertEquals(11.0, DynamicPricingService.currentUnitPrice(server, alice, shop, 0, 0, entry, "gold", 10, true));
        assertEquals(9.0, DynamicPricingService.currentUnitPrice(server, alice, shop, 0, 0, entry, "gold", 10, false));
        assertEquals(12.0, DynamicPricingService.currentUnitPrice(server, alice, shop, 0, 0, entry, "iron", 10.5, true));
        // Each unit is priced at the volume it is bought at: units at 25 to 29 cost 11 each, units
        // at 30 to 34 cost 11.5 each, so the total is 55 + 57.5 = 112.5.
        assertEquals(112.5, DynamicPricingService.totalCurrencyAmount(entry, "gold", 10, true, 25, 10));
        // 100 buys five units at 11 (55 spent) and three at 11.5 (89.5 spent); a ninth unit would
        // bring it to 101.
        assertEquals(8, DynamicPricingService.maxAffordableUnits(entry, "gold", 100, 10, 25, 64));

        entry.dynamicPricing.enabled = false;
        // With pricing off, only rounding applies: 2.5 rounds half up to 3 in iron, and an
        // unregistered currency rounds 2.555 at two places to 2.56, even though the nearest double
        // lies just below 2.555.
        assertEquals(3.0, DynamicPricingService.currentUnitPrice(server, alice, shop, 0, 0, entry, "iron", 2.5, true));
        assertEquals(2.56, DynamicPricingService.currentUnitPrice(server, alice, shop, 0, 0, entry, "unknown", 2.555, true));
        // The total is rounded once, 2.5 × 3 = 7.5 to 8, not per unit, which would give 9.
        assertEquals(8.0, DynamicPricingService.totalCurrencyAmount(entry, "iron", 2.5, true, 0, 3));
        // Three units of 0.1 fit in 0.3 even though adding three such doubles exceeds 0.3; the
        // last argument caps the count, here at 2.
        assertEquals(3, DynamicPricingService.maxAffordableUnits(entry, "gold", 0.3, 0.1, 0, 64));
        assertEquals(2, DynamicPricingService.maxAffordableUnits(entry, "gold", 0.3, 0.1, 0, 2));
    }

    @Test
    void resetsClearOnlyTheirKeysAndTellEveryPlayer() {
        Shop a = shop("a", List.of(entry("g0", DynamicPricing.Scope.GLOBAL), entry("p1", DynamicPricing.Scope.PLAYER)),
                List.of(entry("g2", DynamicPricing.Scope.GLOBAL)));
        // Shop "ab" also holds g0, under "ab|g0", which starts with "a"; resetting shop a must
        // leave it at 10.
        Shop ab = shop("ab", List.of(entry("g0", DynamicPricing.Scope.GLOBAL)));
        record(alice, a, 0, 0, 10);
        record(alice, a, 0, 1, 10);
        record(alice, a, 1, 0, 10);
        record(alice, ab, 0, 0, 10);

        // Only the per-player entry is cleared; an index or tab outside the shop gives false.
        assertTrue(DynamicPricingService.resetEntry(server, a, 0, 1));
        assertEquals(0, volume(alice, a, 0, 1));
        assertEquals(10, volume(alice, a, 0, 0));
        assertFalse(DynamicPricingService.resetEntry(server, a, 0, 2));
        assertFalse(DynamicPricingService.resetEntry(server, a, 5, 0));

        record(alice, a, 0, 1, 10);
        // Both entries of tab 0 are cleared, but tab 1 is not; there is no tab 2.
        assertTrue(DynamicPricingService.resetTab(server, a, 0));
        assertEquals(0, volume(alice, a, 0, 0));
        assertEquals(0, volume(alice, a, 0, 1));
        assertEquals(10, volume(alice, a, 1, 0));
        assertFalse(DynamicPricingService.resetTab(server, a, 2));

        record(alice, a, 0, 0, 10);
        record(alice, a, 0, 1, 10);
        DynamicPricingService.resetShop(server, a);
        assertEquals(0, volume(alice, a, 0, 0));
        assertEquals(0, volume(alice, a, 0, 1));
        assertEquals(0, volume(alice, a, 1, 0));
        assertEquals(10, volume(alice, ab, 0, 0));

        // Only the three successful resets broadcast, each one a shop_update naming shop a;
        // recording and the failed resets send nothing.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            List<Packet<?>> sent = player.connection.sent;
            assertEquals(3, sent.size());
            for (Packet<?> packet : sent) {
                ClientboundCustomPayloadPacket payload = (ClientboundCustomPayloadPacket) packet;
                assertEquals("ixretor:shop_update", payload.getIdentifier().toString());
                assertEquals("a", payload.getData().readUtf());
            }
        }
    }
}
