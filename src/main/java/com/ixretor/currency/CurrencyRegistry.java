/*
 * Keeps currencies in a static map by id and answers how many decimals an amount in a given
 * currency keeps, rounding values to that count.
 */
package com.ixretor.currency;

import com.ixretor.api.CurrencyMath;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registered currencies by id. An unknown id uses {@link CurrencyMath#DEFAULT_DECIMALS}.
 */
public final class CurrencyRegistry {

    /**
     * Concurrent, so registration and lookups need no extra locking across threads.
     */
    private static final Map<String, Currency> CURRENCIES = new ConcurrentHashMap<>();

    private CurrencyRegistry() {}

    /** A currency with the same id replaces the one registered before. */
    public static void register(Currency currency) {
        CURRENCIES.put(currency.id, currency);
    }

    public static int decimalsOf(String currencyId) {
        Currency currency = get(currencyId);
        return currency == null ? CurrencyMath.DEFAULT_DECIMALS : currency.decimals;
    }

    /**
     * For a currency registered with 3 decimals, 2.34567 becomes 2.346; an unknown id rounds at
     * the default instead.
     */
    public static double normalize(String currencyId, double value) {
        return CurrencyMath.round(value, decimalsOf(currencyId));
    }

    private static Currency get(String currencyId) {
        // Checked first because a ConcurrentHashMap lookup with a null key throws.
        return currencyId == null ? null : CURRENCIES.get(currencyId);
    }
}
