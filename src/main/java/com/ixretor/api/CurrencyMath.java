package com.ixretor.api;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Currency Math (financial-safe decimal helpers).
 *
 * Centralises monetary arithmetic so that floating-point drift does not
 * accumulate:
 *
 *   - Values are rounded to a given number of decimal places (HALF_UP)
 *     everywhere a balance/price is normalised.
 *   - Balance sufficiency checks use an epsilon tolerance so an amount
 *     that is mathematically equal to the balance is still affordable.
 *   - Affordability/quantity maths is done with exact decimal arithmetic
 *     (BigDecimal) instead of dividing and flooring a double.
 *
 * The decimal-place count can never be larger than {@link #MAX_DECIMALS}.
 */
public final class CurrencyMath {

    /** Default number of decimal places displayed/normalised. */
    public static final int DEFAULT_DECIMALS = 2;
    /** Hard ceiling: no balance ever carries more precision than this. */
    public static final int MAX_DECIMALS = 4;
    /** Tolerance for balance >= amount comparisons (absorbs sub-cent drift). */
    public static final double EPSILON = 1e-9;

    private static final BigDecimal EPSILON_BD = BigDecimal.valueOf(EPSILON);

    private CurrencyMath() {}

    /** Clamps a configured decimal count into [0, {@link #MAX_DECIMALS}]. */
    public static int clampDecimals(int decimals) {
        // Examples: -1 becomes 0 and 7 becomes 4.
        return Math.max(0, Math.min(MAX_DECIMALS, decimals));
    }

    /** Rounds a monetary value to the given decimal places (HALF_UP). */
    public static double round(double value, int decimals) {
        // Values within EPSILON of zero, including -0.0, become 0.0, and so do NaN and infinities.
        if (!Double.isFinite(value) || Math.abs(value) < EPSILON) return 0.0;
        // BigDecimal.valueOf goes through the shortest decimal string, so 2.675 rounds to 2.68.
        // Rounding the binary double directly would give 2.67.
        double rounded = BigDecimal.valueOf(value)
            .setScale(clampDecimals(decimals), RoundingMode.HALF_UP)
            .doubleValue();
        return Math.abs(rounded) < EPSILON ? 0.0 : rounded;
    }

    /**
     * Rounds a monetary amount up to the nearest whole-currency unit.
     *
     * This is used when dynamic price multipliers are present: those
     * multipliers can introduce fractional prices (e.g. 1.35), which are
     * rounded up to whole-number amounts.
     */
    public static double ceilInteger(double value) {
        if (!Double.isFinite(value) || value <= EPSILON) return 0.0;
        // Rescaling to six places first drops binary noise below MAX_DECIMALS. A drifted
        // 2.0000000000000004 becomes 2.000000 and ceils to 2, not 3.
        BigDecimal cleaned = BigDecimal.valueOf(value).setScale(MAX_DECIMALS + 2, RoundingMode.HALF_UP);
        if (cleaned.compareTo(BigDecimal.ZERO) <= 0) return 0.0;
        return cleaned.setScale(0, RoundingMode.CEILING).doubleValue();
    }

    /** Normalises a prospective balance to {@link #MAX_DECIMALS} precision. */
    public static double normalize(double value) {
        return round(value, MAX_DECIMALS);
    }

    /** a + b, rounded to the given decimals, computed without drift. */
    public static double add(double a, double b, int decimals) {
        // NaN and infinite operands count as 0, so add(NaN, 5, 2) returns 5.0.
        if (!Double.isFinite(a)) a = 0;
        if (!Double.isFinite(b)) b = 0;
        BigDecimal sum = BigDecimal.valueOf(a).add(BigDecimal.valueOf(b));
        double rounded = sum.setScale(clampDecimals(decimals), RoundingMode.HALF_UP).doubleValue();
        return Math.abs(rounded) < EPSILON ? 0.0 : rounded;
    }

    /** a - b, rounded to the given decimals, computed without drift. */
    public static double subtract(double a, double b, int decimals) {
        if (!Double.isFinite(a)) a = 0;
        if (!Double.isFinite(b)) b = 0;
        BigDecimal diff = BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b));
        double rounded = diff.setScale(clampDecimals(decimals), RoundingMode.HALF_UP).doubleValue();
        return Math.abs(rounded) < EPSILON ? 0.0 : rounded;
    }

    /**
     * unitPrice * units, rounded to the given decimals, computed without
     * drift. This is the canonical total for a quantity of items.
     */
    public static double multiply(double unitPrice, long units, int decimals) {
        if (!Double.isFinite(unitPrice) || units <= 0 || Math.abs(unitPrice) < EPSILON) return 0.0;
        BigDecimal total = BigDecimal.valueOf(unitPrice).multiply(BigDecimal.valueOf(units));
        double rounded = total.setScale(clampDecimals(decimals), RoundingMode.HALF_UP).doubleValue();
        return Math.abs(rounded) < EPSILON ? 0.0 : rounded;
    }

    /** a * b, rounded to the given decimals, without drift. */
    public static double multiply(double a, double b, int decimals) {
        if (!Double.isFinite(a) || !Double.isFinite(b) || Math.abs(a) < EPSILON || Math.abs(b) < EPSILON) return 0.0;
        BigDecimal total = BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b));
        double rounded = total.setScale(clampDecimals(decimals), RoundingMode.HALF_UP).doubleValue();
        return Math.abs(rounded) < EPSILON ? 0.0 : rounded;
    }

    /**
     * True when {@code balance} can cover {@code cost}. Tolerant of
     * sub-cent floating-point drift so an exactly-equal amount is never
     * refused.
     */
    public static boolean hasAtLeast(double balance, double cost) {
        if (!Double.isFinite(cost) || cost <= EPSILON) return true;
        if (!Double.isFinite(balance)) return false;
        // Adding EPSILON lets a balance of 0.3 cover a drifted cost of 0.30000000000000004 (0.1 +
        // 0.2).
        return balance + EPSILON >= cost;
    }

    /**
     * Exact maximum number of whole units affordable from {@code balance}
     * at {@code unitPrice}. Computed with integral BigDecimal division
     * (dividend plus one epsilon step) instead of dividing by the price as
     * a double.
     */
    public static long maxAffordableUnits(double balance, double unitPrice) {
        // A zero, negative or non-finite price means no limit and is reported as Long.MAX_VALUE.
        // The caller in DynamicPricingMath narrows this to its int cap.
        if (!Double.isFinite(unitPrice) || unitPrice <= EPSILON) return Long.MAX_VALUE;
        if (!Double.isFinite(balance) || balance <= EPSILON) return 0L;

        // Exact decimal division avoids the double result 0.3 / 0.1 = 2.9999999999999996, which
        // would floor to 2. Here 0.300000001 / 0.1 gives 3. The added epsilon also lifts a balance
        // just short of an exact multiple onto it.
        BigDecimal bal = BigDecimal.valueOf(balance).add(EPSILON_BD);
        BigDecimal price = BigDecimal.valueOf(unitPrice);
        BigDecimal quotient = bal.divideToIntegralValue(price);
        if (quotient.compareTo(BigDecimal.ZERO) <= 0) return 0L;
        BigDecimal maxLong = BigDecimal.valueOf(Long.MAX_VALUE);
        // A quotient beyond the long range saturates here instead of wrapping in longValue().
        if (quotient.compareTo(maxLong) >= 0) return Long.MAX_VALUE;
        return quotient.longValue();
    }

    /** Formats a money value for display, trimming useless trailing zeros. */
    public static String formatNumber(double value, int maxDecimals) {
        if (!Double.isFinite(value) || Math.abs(value) < EPSILON) return "0";
        BigDecimal bd = BigDecimal.valueOf(value)
            .setScale(clampDecimals(maxDecimals), RoundingMode.HALF_UP)
            .stripTrailingZeros();
        // Avoid scientific notation for big integers (e.g. 1E+3 -> 1000).
        if (bd.compareTo(BigDecimal.ZERO) == 0) return "0";
        return bd.toPlainString();
    }

    /** Formats a money value for display using up to {@link #MAX_DECIMALS}. */
    public static String formatNumber(double value) {
        return formatNumber(value, MAX_DECIMALS);
    }


    /**
     * Short display for very large values: 1500 -> "1.5K",
     * 2_300_000 -> "2.3M". Values below 1000 keep the precise format so
     * normal prices are unchanged.
     */
    public static String compactNumber(double value, int maxDecimals) {
        if (!Double.isFinite(value) || Math.abs(value) < EPSILON) return "0";
        double abs = Math.abs(value);
        // Thresholds are checked largest first. The sign stays on value, so 1500 gives "1.5K" and
        // -2300000 gives "-2.3M".
        if (abs >= 1_000_000_000d) return oneDecimal(value / 1_000_000_000d) + "B";
        if (abs >= 1_000_000d) return oneDecimal(value / 1_000_000d) + "M";
        if (abs >= 1_000d) return oneDecimal(value / 1_000d) + "K";
        return formatNumber(value, maxDecimals);
    }

    public static String compactNumber(double value) {
        return compactNumber(value, MAX_DECIMALS);
    }

    private static String oneDecimal(double v) {
        // Locale.ROOT fixes the separator to '.', which the ".0" check depends on. For example,
        // 2000 gives "2.0", which is trimmed to "2" and shown as "2K".
        String s = String.format(Locale.ROOT, "%.1f", v);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /**
     * Regex for price input fields: up to nine integer digits, plus an
     * optional fractional part of at most the clamped number of decimals.
     * With zero decimals only digits are accepted.
     */
    public static String priceInputRegex(int decimals) {
        int d = clampDecimals(decimals);
        if (d == 0) return "\\d{0,9}";
        // Both quantifiers allow zero digits, so under a full match an empty field, "12." and ".5"
        // are all accepted.
        return "\\d{0,9}(\\.\\d{0," + d + "})?";
    }
}
