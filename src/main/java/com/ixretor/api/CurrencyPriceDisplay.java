package com.ixretor.api;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;

/**
 * Optional currency display hook.
 *
 * <p>Implementations can override how prices are shown, for example with
 * compact suffix notation (35K, 1.2M).
 */
@FunctionalInterface
public interface CurrencyPriceDisplay {

    /**
     * Formats a currency value for display.
     *
     * @param currencyId currency identifier the value is denominated in
     * @param amount     numeric amount
     * @param compact    true to prefer short forms,
     *                   false to prefer precise full notation
     * @param decimals   configured precision ({@link CurrencyMath#clampDecimals})
     * @return Component to show, or null to fall back to the built-in
     *         formatter
     */
    @Nullable
    Component format(String currencyId, double amount, boolean compact, int decimals);

    /**
     * Preferred custom font scale for compact text of the given currency.
     *
     * @return scale in 0..1, or 0 to keep the built-in behavior
     */
    default float compactScale(String currencyId) {
        // The default of 0 keeps the built-in compact scale. A lambda implementation cannot
        // override this method, so it always gets this default.
        return 0.0f;
    }
}
