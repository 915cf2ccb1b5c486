/*
 * Tracks trade volume per shop entry and per reset period, and turns it into dynamic unit prices,
 * totals and affordable counts through DynamicPricingMath. GLOBAL scope stores volume in the world
 * saved data; PLAYER scope stores it per player through CurrencyService. Both stores are keyed by
 * volumeKey plus the current period key. recordVolume adds to the same key that getVolume reads,
 * so the price methods see the growing volume. When dynamic pricing is absent or inactive, every
 * method falls back to static math.
 */
package com.ixretor.trade;

import com.ixretor.api.CurrencyMath;
import com.ixretor.api.CurrencyService;
import com.ixretor.api.DynamicPricingMath;
import com.ixretor.currency.CurrencyRegistry;
import com.ixretor.data.IxreTorSavedData;
import com.ixretor.shop.DynamicPricing;
import com.ixretor.shop.LimitReset;
import com.ixretor.shop.Shop;
import com.ixretor.shop.ShopEntry;
import com.ixretor.shop.ShopManager;
import com.ixretor.wallet.IWallet;
import com.ixretor.wallet.WalletCapability;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class DynamicPricingService {

    private DynamicPricingService() {}

    /**
     * A uuid key stays the same when the entry moves. Without a uuid the key is position-based,
     * e.g. "market|0|3", and it changes if the entry is reordered. Every key starts with shop.id +
     * "|", which resetShop relies on.
     */
    public static String volumeKey(Shop shop, int tabIndex, int entryIndex, ShopEntry entry) {
        return entry.uuid != null && !entry.uuid.isEmpty()
                ? shop.id + "|" + entry.uuid
                : shop.id + "|" + tabIndex + "|" + entryIndex;
    }

    public static LimitReset effectiveReset(ShopEntry entry) {
        DynamicPricing dp = entry.dynamicPricing;
        // An explicit dynamic reset overrides the entry's limit reset. FOLLOW_LIMIT or null falls
        // through to entry.reset, and a null entry.reset means NEVER.
        if (dp != null && dp.reset != null && dp.reset != DynamicPricing.ResetMode.FOLLOW_LIMIT) {
            return switch (dp.reset) {
                case DAILY -> LimitReset.DAILY;
                case WEEKLY -> LimitReset.WEEKLY;
                case MONTHLY -> LimitReset.MONTHLY;
                case NEVER, FOLLOW_LIMIT -> LimitReset.NEVER;
            };
        }
        return entry.reset == null ? LimitReset.NEVER : entry.reset;
    }

    public static String periodKey(MinecraftServer server, ShopEntry entry) {
        return effectiveReset(entry).periodKey(server);
    }

    public static int volumePerUnit(ShopEntry entry) {
        return DynamicPricingMath.volumePerUnit(entry.dynamicPricing, entry.getCount());
    }

    public static long getVolume(MinecraftServer server, @Nullable UUID playerUuid, Shop shop, int tabIndex, int entryIndex, ShopEntry entry) {
        if (server == null || shop == null || entry == null || entry.dynamicPricing == null || !entry.dynamicPricing.isActive()) {
            return 0L;
        }
        String entryKey = volumeKey(shop, tabIndex, entryIndex, entry);
        String period = periodKey(server, entry);
        if (entry.dynamicPricing.scope == DynamicPricing.Scope.PLAYER) {
            // PLAYER scope with no player has no store to read from, so it reports zero.
            if (playerUuid == null) return 0L;
            return CurrencyService.INSTANCE.getDynamicVolume(server, playerUuid, entryKey, period);
        }
        return IxreTorSavedData.get(server).dynamicVolumes.getVolume(entryKey, period);
    }

    public static void recordVolume(MinecraftServer server, @Nullable UUID playerUuid, Shop shop, int tabIndex, int entryIndex, ShopEntry entry, int units) {
        if (server == null || shop == null || entry == null || units <= 0
                || entry.dynamicPricing == null || !entry.dynamicPricing.isActive()) {
            return;
        }
        // Example: 3 units at 16 volume per unit adds 48. Widening to long before multiplying
        // keeps a large product from overflowing int.
        long addVolume = (long) units * volumePerUnit(entry);
        String entryKey = volumeKey(shop, tabIndex, entryIndex, entry);
        String period = periodKey(server, entry);
        if (entry.dynamicPricing.scope == DynamicPricing.Scope.PLAYER) {
            // With PLAYER scope and no player, nothing is recorded, and nothing falls back to the
            // global store.
            if (playerUuid != null) {
                CurrencyService.INSTANCE.addDynamicVolume(server, playerUuid, entryKey, addVolume, period);
            }
            return;
        }
        IxreTorSavedData data = IxreTorSavedData.get(server);
        data.dynamicVolumes.addVolume(entryKey, addVolume, period);
        // Saved data is only written when it is marked dirty, so without this call the added
        // volume would not be persisted.
        data.setDirty();
    }

    public static double currentUnitPrice(MinecraftServer server, @Nullable UUID playerUuid, Shop shop,
                                          int tabIndex, int entryIndex, ShopEntry entry,
                                          String currencyId, double staticUnit, boolean isPaySide) {
        int decimals = CurrencyRegistry.decimalsOf(currencyId);
        if (entry == null || entry.dynamicPricing == null || !entry.dynamicPricing.isActive()) {
            return CurrencyRegistry.normalize(currencyId, staticUnit);
        }
        long volume = getVolume(server, playerUuid, shop, tabIndex, entryIndex, entry);
        // The sign comes from the entry's direction; with AUTO, the pay side uses +1 and the other
        // side uses -1.
        int sign = entry.dynamicPricing.effectiveSign(isPaySide);
        return DynamicPricingMath.currentUnitPrice(staticUnit, decimals, entry.dynamicPricing, sign, volume);
    }

    public static double totalCurrencyAmount(ShopEntry entry, String currencyId, double staticUnit,
                                             boolean isPaySide, long preBaseVolume, int units) {
        int decimals = CurrencyRegistry.decimalsOf(currencyId);
        DynamicPricing dp = entry == null ? null : entry.dynamicPricing;
        if (dp == null || !dp.isActive()) {
            // preBaseVolume is used only on the dynamic path; the static path multiplies the unit
            // price by units at the currency's decimal count.
            return CurrencyMath.multiply(staticUnit, units, decimals);
        }
        int sign = dp.effectiveSign(isPaySide);
        return DynamicPricingMath.totalAmount(staticUnit, decimals, dp, sign, preBaseVolume, units, volumePerUnit(entry));
    }

    public static int maxAffordableUnits(ShopEntry entry, String currencyId, double balance, double staticUnit,
                                         long preBaseVolume, int hardCap) {
        int decimals = CurrencyRegistry.decimalsOf(currencyId);
        DynamicPricing dp = entry == null ? null : entry.dynamicPricing;
        if (dp == null || !dp.isActive()) {
            long affordable = CurrencyMath.maxAffordableUnits(balance, staticUnit);
            // The static count is clamped to hardCap and Integer.MAX_VALUE before the int cast, so
            // a huge balance cannot wrap into a negative count.
            return (int) Math.min(hardCap, Math.min(affordable, Integer.MAX_VALUE));
        }
        // Affordability always uses the pay-side sign.
        int sign = dp.effectiveSign(true);
        return DynamicPricingMath.maxAffordableUnits(balance, staticUnit, decimals, dp, sign, preBaseVolume, volumePerUnit(entry), hardCap);
    }

    public static boolean resetEntry(MinecraftServer server, Shop shop, int tabIndex, int entryIndex) {
        if (server == null || shop == null) return false;
        List<ShopEntry> entries = shop.entriesOf(tabIndex);
        if (entryIndex < 0 || entryIndex >= entries.size()) return false;
        ShopEntry entry = entries.get(entryIndex);
        String entryKey = volumeKey(shop, tabIndex, entryIndex, entry);
        IxreTorSavedData data = IxreTorSavedData.get(server);
        // This clears the key in the global store; the loop then clears it only in wallets of
        // players currently online.
        data.dynamicVolumes.remove(entryKey);
        data.setDirty();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            IWallet wallet = WalletCapability.get(player);
            if (wallet != null) wallet.clearDynamicVolume(entryKey);
        }
        ShopManager.broadcastShopUpdate(shop);
        return true;
    }

    public static boolean resetTab(MinecraftServer server, Shop shop, int tabIndex) {
        if (server == null || shop == null) return false;
        // ensureTabs runs before the bounds check. The keys use the loop position i, which matches
        // volumeKey's index form for entries without a uuid.
        shop.ensureTabs();
        if (tabIndex < 0 || tabIndex >= shop.tabs.size()) return false;
        List<ShopEntry> entries = shop.tabs.get(tabIndex).entries;
        IxreTorSavedData data = IxreTorSavedData.get(server);
        for (int i = 0; i < entries.size(); i++) {
            String entryKey = volumeKey(shop, tabIndex, i, entries.get(i));
            data.dynamicVolumes.remove(entryKey);
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                IWallet wallet = WalletCapability.get(player);
                if (wallet != null) wallet.clearDynamicVolume(entryKey);
            }
        }
        data.setDirty();
        ShopManager.broadcastShopUpdate(shop);
        return true;
    }

    public static void resetShop(MinecraftServer server, Shop shop) {
        if (server == null || shop == null) return;
        // Example: shop id "market" gives the prefix "market|", which matches every key volumeKey
        // builds for that shop but not "market2|…".
        String prefix = shop.id + "|";
        IxreTorSavedData data = IxreTorSavedData.get(server);
        data.dynamicVolumes.removePrefix(prefix);
        data.setDirty();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            IWallet wallet = WalletCapability.get(player);
            if (wallet != null) wallet.clearDynamicVolumesWithPrefix(prefix);
        }
        ShopManager.broadcastShopUpdate(shop);
    }
}
