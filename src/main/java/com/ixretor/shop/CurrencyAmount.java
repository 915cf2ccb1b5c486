/*
 * Holds a currency id and an amount; the id is trimmed (null becomes empty), and negative or
 * non-finite amounts become zero.
 */
package com.ixretor.shop;

import com.ixretor.api.CurrencyMath;

public record CurrencyAmount(String currencyId, double amount) {
    public CurrencyAmount {
        currencyId = currencyId == null ? "" : currencyId.trim();
        amount = Double.isFinite(amount) && amount >= 0.0 ? amount : 0.0;
    }

    public boolean isValid() {
        return !currencyId.isEmpty() && amount > CurrencyMath.EPSILON;
    }
}
