/*
 * Pins CurrencyMath's rounding, arithmetic, affordability checks, number display and price-input
 * pattern to exact values that plain double arithmetic would get wrong.
 */
package com.ixretor.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CurrencyMathTest {

    @Test
    void arithmeticIsFreeOfDrift() {
        // The double 2.675 is stored as slightly less, so rounding it directly would give 2.67;
        // 2.68 shows half-up rounding on the decimal value.
        assertEquals(2.68, CurrencyMath.round(2.675, 2));
        // The raw sum is 0.30000000000000004, and the rounded result must equal 0.3.
        assertEquals(0.3, CurrencyMath.add(0.1, 0.2, 2));
        assertEquals(0.2, CurrencyMath.subtract(0.3, 0.1, 4));
        assertEquals(0.3, CurrencyMath.multiply(0.1, 3L, 2));
        assertEquals(1.21, CurrencyMath.multiply(1.1, 1.1, 2));
        // A tiny float excess over an integer doesn't push the ceiling up to 3, while 1.35 still
        // goes up to 2.
        assertEquals(2.0, CurrencyMath.ceilInteger(2.0000000000000004));
        assertEquals(2.0, CurrencyMath.ceilInteger(1.35));
        assertEquals(1.2346, CurrencyMath.normalize(1.23456));
        // Decimal counts are held between 0 and 4, so a currency made with 7 keeps 4.
        assertEquals(0, CurrencyMath.clampDecimals(-1));
        assertEquals(4, CurrencyMath.clampDecimals(7));
    }

    @Test
    void nonFiniteAndNearZeroValuesCountAsZero() {
        assertEquals(0.0, CurrencyMath.round(Double.NaN, 2));
        // JUnit compares doubles by their bits, so this also requires positive zero rather than
        // -0.0.
        assertEquals(0.0, CurrencyMath.round(-1e-10, 2));
        assertEquals(5.0, CurrencyMath.add(Double.NaN, 5, 2));
        assertEquals(-5.0, CurrencyMath.subtract(Double.POSITIVE_INFINITY, 5, 2));
        assertEquals(0.0, CurrencyMath.multiply(2.0, 0L, 2));
        assertEquals(0.0, CurrencyMath.multiply(2.0, Double.NaN, 2));
        assertEquals(0.0, CurrencyMath.ceilInteger(-3));
    }

    @Test
    void affordability() {
        assertTrue(CurrencyMath.hasAtLeast(0.3, 0.1 + 0.2));
        assertFalse(CurrencyMath.hasAtLeast(0.29, 0.3));
        assertEquals(3L, CurrencyMath.maxAffordableUnits(0.3, 0.1));
        assertEquals(2L, CurrencyMath.maxAffordableUnits(0.29, 0.1));
    }

    @Test
    void affordabilityEdges() {
        // A NaN price counts as 0, so any balance affords it, while a NaN balance affords nothing.
        assertTrue(CurrencyMath.hasAtLeast(0, Double.NaN));
        assertFalse(CurrencyMath.hasAtLeast(Double.NaN, 1));
        // A zero price means unlimited units, and a quotient past the long range, such as 1e300
        // over 1e-8, saturates at Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, CurrencyMath.maxAffordableUnits(5, 0));
        assertEquals(0L, CurrencyMath.maxAffordableUnits(0, 1));
        assertEquals(Long.MAX_VALUE, CurrencyMath.maxAffordableUnits(1e300, 1e-8));
    }

    @Test
    void numberDisplay() {
        // Trailing zeros are dropped, and values below the last shown decimal print as 0.
        assertEquals("1000", CurrencyMath.formatNumber(1000.0, 2));
        assertEquals("1.5", CurrencyMath.formatNumber(1.504, 2));
        assertEquals("0", CurrencyMath.formatNumber(0.001, 2));
        // Compact form uses the K, M and B suffixes, drops a trailing .0 and keeps the minus sign.
        assertEquals("1.5K", CurrencyMath.compactNumber(1500));
        assertEquals("2.3M", CurrencyMath.compactNumber(2_300_000));
        assertEquals("-2.3M", CurrencyMath.compactNumber(-2_300_000));
        assertEquals("1.5B", CurrencyMath.compactNumber(1.5e9));
        assertEquals("2K", CurrencyMath.compactNumber(2000));
        assertEquals("999.5", CurrencyMath.compactNumber(999.5, 2));
    }

    @Test
    void priceInputFollowsDecimals() {
        // The pattern limits the digits after the point to the decimals asked for, and ten digits
        // before the point are too many.
        assertTrue("12.34".matches(CurrencyMath.priceInputRegex(2)));
        assertFalse("12.345".matches(CurrencyMath.priceInputRegex(2)));
        assertTrue("12.3456".matches(CurrencyMath.priceInputRegex(9)));
        assertTrue("12".matches(CurrencyMath.priceInputRegex(0)));
        assertFalse("1.5".matches(CurrencyMath.priceInputRegex(0)));
        assertFalse("1234567890".matches(CurrencyMath.priceInputRegex(2)));
    }
}
