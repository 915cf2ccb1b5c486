package com.ixretor.api;

import com.ixretor.shop.DynamicPricing;

/**
 * Dynamic Pricing Math.
 *
 * <p>Pure pricing shape for stacks of items:
 *
 * <ul>
 *   <li><b>Linear</b> steps by a percent per {@code stepVolume} items.</li>
 *   <li><b>Exponential</b> scales the unit price by a constant factor per
 *       {@code stepVolume} items.</li>
 * </ul>
 *
 * The multiplier applies to the <em>unit</em> price; the total for a buy
 * sums the multiplier per unit as its volume increments. Multipliers are
 * clamped to [minMultiplier, maxMultiplier] and results are rounded with
 * {@link CurrencyMath}.
 *
 * One item is worth 1 volume unit. Used purely for pricing.
 */
public final class DynamicPricingMath {

    /** Tolerance for floating-point comparisons against the multiplier bounds. */
    private static final double EXP_EPS = 1e-12;

    private DynamicPricingMath() {}

    /** Each unit counts as one volume unit, regardless of configuration. */
    public static int volumePerUnit(DynamicPricing cfg, int itemsPerUnit) {
        return 1;
    }

    /**
     * With zero decimals a dynamic per-unit price rounds UP to a whole
     * number. With a higher currency decimal precision the price is rounded
     * to that precision instead.
     */
    private static double roundDynamicPrice(double raw, int decimals) {
        int d = CurrencyMath.clampDecimals(decimals);
        // Example: base 1 at multiplier 1.35 costs 2 with zero decimals and 1.35 with two.
        if (d == 0) return CurrencyMath.ceilInteger(raw);
        return CurrencyMath.round(raw, d);
    }

    /**
     * Multiplier for a single unit price at a given volume.
     *
     * @param sign           +1 rising (buy), -1 falling (sell)
     * @param currentVolume  volume before this step (negative values count as 0)
     */
    public static double unitMultiplier(DynamicPricing cfg, int sign, long currentVolume) {
        if (cfg == null || !cfg.isActive() || sign == 0) return 1.0;
        long vol = Math.max(0, currentVolume);
        double rate = cfg.stepPercent / 100.0;
        // The 0.0001 floor keeps multipliers positive. Raising maxM to at least minM keeps the
        // clamp range from inverting.
        double minM = Math.max(0.0001, cfg.minMultiplier);
        double maxM = Math.max(minM, cfg.maxMultiplier);

        double raw;
        if (cfg.mode == DynamicPricing.CurveMode.EXPONENTIAL) {
            double base = expBase(rate, sign);
            // Exponential pricing grows continuously with volume. Base 1.05 at volume 25 and
            // stepVolume 10 gives 1.05^2.5, about 1.13.
            raw = Math.pow(base, (double) vol / cfg.stepVolume);
        } else {
            // Linear pricing changes only at whole steps. With stepPercent 5, stepVolume 10 and
            // volume 25 there are 2 steps, giving 1.10 rising and 0.90 falling.
            long steps = Math.floorDiv(vol, cfg.stepVolume);
            raw = 1.0 + (double) sign * steps * rate;
        }
        return clamp(raw, minM, maxM);
    }

    /**
     * Dynamic unit price for the next single item at the current volume.
     */
    public static double currentUnitPrice(double baseUnitPrice, int decimals,
                                          DynamicPricing cfg, int sign, long currentVolume) {
        if (!Double.isFinite(baseUnitPrice) || baseUnitPrice <= CurrencyMath.EPSILON) return 0.0;
        // Without active pricing the base price is rounded HALF_UP, never ceiled.
        if (cfg == null || !cfg.isActive()) return CurrencyMath.round(baseUnitPrice, decimals);
        double mult = unitMultiplier(cfg, sign, currentVolume);
        return roundDynamicPrice(baseUnitPrice * mult, decimals);
    }

    /**
     * Sum of the dynamic multipliers over {@code units} buy units that each
     * cover {@code volumePerUnit} items, starting at {@code startVolume}.
     * The multiplier increments AFTER each unit, so the first unit is
     * priced at the starting volume.
     *
     * <p>Exponential stacks are summed via a geometric series. Linear
     * stacks are summed per step bucket, with the clamped tail counted
     * at once.
     *
     * @param sign  +1 rising (buy), -1 falling (sell)
     */
    public static double totalMultiplierSum(DynamicPricing cfg, int sign, long startVolume,
                                            int units, int volumePerUnit) {
        if (units <= 0) return 0.0;
        // Inactive or directionless pricing gives a multiplier of 1 per unit.
        if (cfg == null || !cfg.isActive() || sign == 0) return units;
        long vol = Math.max(0, startVolume);
        int vpu = Math.max(1, volumePerUnit);
        double rate = cfg.stepPercent / 100.0;
        double minM = Math.max(0.0001, cfg.minMultiplier);
        double maxM = Math.max(minM, cfg.maxMultiplier);

        if (cfg.mode == DynamicPricing.CurveMode.EXPONENTIAL) {
            return exponentialMultiplierSum(cfg.stepVolume, rate, minM, maxM, sign, vol, units, vpu);
        }

        // Linear is a step function: each step adds sign*rate to the multiplier.
        // Stop iterating once we hit the max/min cap and just multiply the
        // remainder by that cap (constant), so we stay O(1)-ish per breakpoint.
        return stepMultiplierSum(cfg.stepVolume, rate, minM, maxM, sign, vol, units, vpu);
    }

    /**
     * Total for a buy or sell of {@code units}, in currency terms.
     *
     * <p>With dynamic pricing active, the summed multipliers from
     * {@link #totalMultiplierSum} are applied to the base unit price and the
     * result is rounded once. Otherwise this is the plain
     * {@code price x quantity} product.
     *
     * @param sign +1 rising (buy), -1 falling (sell)
     */
    public static double totalAmount(double baseUnitPrice, int decimals,
                                     DynamicPricing cfg, int sign, long startVolume,
                                     int units, int volumePerUnit) {
        if (units <= 0 || !Double.isFinite(baseUnitPrice) || baseUnitPrice <= CurrencyMath.EPSILON) return 0.0;
        if (cfg == null || !cfg.isActive()) {
            // Inactive pricing is plain price x quantity with HALF_UP rounding, not the ceiling
            // used for dynamic prices.
            return CurrencyMath.multiply(baseUnitPrice, units, decimals);
        }
        double multSum = totalMultiplierSum(cfg, sign, startVolume, units, volumePerUnit);
        // The summed total is rounded once. At zero decimals, base 1 with multipliers 1.0, 1.1 and
        // 1.2 sums to 3.3 and costs 4. Rounding each unit up would cost 1 + 2 + 2 = 5.
        return roundDynamicPrice(baseUnitPrice * multSum, decimals);
    }

    /**
     * Largest whole-unit count buyable from {@code balance}, capped at
     * {@code maxCap}. For a static price this is the exact division; for a
     * dynamic price it is a binary search over {@link #totalAmount}.
     * A non-positive base price allows the full {@code maxCap}.
     */
    public static int maxAffordableUnits(double balance, double baseUnitPrice, int decimals,
                                         DynamicPricing cfg, int sign, long startVolume,
                                         int volumePerUnit, int maxCap) {
        if (maxCap <= 0 || !Double.isFinite(balance) || balance <= CurrencyMath.EPSILON) return 0;
        if (!Double.isFinite(baseUnitPrice) || baseUnitPrice <= CurrencyMath.EPSILON) return maxCap;
        if (cfg == null || !cfg.isActive()) {
            long plain = CurrencyMath.maxAffordableUnits(balance, baseUnitPrice);
            // The long result is capped at Integer.MAX_VALUE first, so the cast cannot overflow.
            return (int) Math.min(maxCap, Math.min(plain, Integer.MAX_VALUE));
        }

        double firstCost = totalAmount(baseUnitPrice, decimals, cfg, sign, startVolume, 1, volumePerUnit);
        // Checking one unit first lets the search start at lo = 1 as a known-affordable count.
        if (!CurrencyMath.hasAtLeast(balance, firstCost)) return 0;

        // Every unit costs at least base x minMultiplier. The count affordable at that lowest
        // price, plus one, sets the upper end of the search. The 0.0001 floor matches
        // unitMultiplier.
        double minUnitCost = Math.max(CurrencyMath.EPSILON, baseUnitPrice * Math.max(0.0001, cfg.minMultiplier));
        long optimistic = CurrencyMath.maxAffordableUnits(balance, minUnitCost);
        int hi = (int) Math.min(maxCap, Math.min(Math.max(1, optimistic + 1), Integer.MAX_VALUE));
        int lo = 1;
        // Invariant: a count of lo units is always affordable. The search relies on totalAmount
        // never falling as units grow, which holds because every multiplier is at least 0.0001.
        while (lo < hi) {
            // Rounding mid up keeps the loop moving. With hi = lo + 1, mid equals hi, so lo = mid
            // cannot stall.
            int mid = lo + ((hi - lo + 1) / 2);
            double cost = totalAmount(baseUnitPrice, decimals, cfg, sign, startVolume, mid, volumePerUnit);
            if (CurrencyMath.hasAtLeast(balance, cost)) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        return lo;
    }

    private static double stepMultiplierSum(long stepVolume, double rate, double minM, double maxM,
                                            int sign, long startVolume, int units, int vpu) {
        double sum = 0.0;
        long v = startVolume;
        long remaining = units;
        long step = Math.max(1, stepVolume);
        // Guard against pathological ranges that never reach a cap. In normal
        // linear configs (small max cap + capped behavior), we exit quickly.
        int safetyGuard = 0;
        while (remaining > 0) {
            long s = Math.floorDiv(v, step);
            double raw = 1.0 + (double) sign * s * rate;
            // Once the raw value reaches the cap in its own direction, later steps only move
            // further past it. Every remaining unit therefore costs the cap.
            if ((sign < 0 && raw <= minM + EXP_EPS) || (sign > 0 && raw >= maxM - EXP_EPS)) {
                // Constant at the boundary; count the rest at once.
                double clamped = sign < 0 ? minM : maxM;
                sum += remaining * clamped;
                break;
            }
            // Clamping still matters here, because a rising curve starts at 1.0, which is below
            // minM whenever minM exceeds 1.
            double clamped = clamp(raw, minM, maxM);
            long bucketEndExclusive = (s + 1) * step;
            // Units are priced by the volume they start at. Example: step 10, v 3 and vpu 4 give 1
            // + (9 - 3) / 4 = 2 units in this bucket, starting at 3 and 7. The next unit starts at
            // 11.
            long countInBucket = 1 + ((bucketEndExclusive - 1 - v) / vpu);
            if (countInBucket <= 0) countInBucket = 1;
            long take = Math.min(remaining, countInBucket);
            sum += clamped * take;
            remaining -= take;
            v += take * vpu;
            if (++safetyGuard > 200_000 && remaining > 0) {
                // Fall back to an O(1) estimate for extreme ranges: average the
                // start/end multipliers over the remaining units.
                double startRaw = clamp(1.0 + (double) sign * Math.floorDiv(v, step) * rate, minM, maxM);
                long endV = v + (remaining - 1) * vpu;
                double endRaw = clamp(1.0 + (double) sign * Math.floorDiv(endV, step) * rate, minM, maxM);
                sum += remaining * 0.5 * (startRaw + endRaw);
                break;
            }
        }
        return sum;
    }

    /**
     * Exponential total as a geometric series over the raw (unclamped)
     * multiplier values, splitting the units into three regions:
     *
     * <ul>
     *   <li><b>entry</b> — the raw value still outside the clamp;
     *       every unit there costs the entry bound (a constant).</li>
     *   <li><b>interior</b> — within [min, max]; a geometric series
     *       in {@code q = base^(vpu/stepVolume)}.</li>
     *   <li><b>exit</b> — past the clamp again; constant at the other bound.</li>
     * </ul>
     *
     * <p>The boundary unit indices are first estimated with logarithms and
     * then adjusted against the raw formula, since the logarithm estimate can
     * be off by one at exact boundaries.
     */
    private static double exponentialMultiplierSum(long stepVolume, double rate, double minM, double maxM,
                                                   int sign, long startVolume, int units, int vpu) {
        double base = expBase(rate, sign);
        double invStep = 1.0 / Math.max(1, stepVolume);
        double a = Math.pow(base, startVolume * invStep);      // raw value of the first unit
        // Raw values move every unit, not only at step boundaries as in the linear curve.
        double q = Math.pow(base, vpu * invStep);              // raw value advances by q each unit

        // With q at 1 the series denominator 1 - q would be zero, and every unit then has the same
        // raw value, e.g. with stepPercent 0.
        if (Math.abs(q - 1.0) < EXP_EPS) {
            return units * clamp(a, minM, maxM);
        }

        double lnQ = Math.log(q);
        int kStart = 0;       // units [0, kStart) lie in the entry region
        int kEnd = units;     // units [kEnd, units) lie in the exit region
        double entryBound;
        double exitBound;
        if (sign < 0) {
            // Falling: clamped at max while above it, then decreasing, then flat at min.
            entryBound = maxM;
            exitBound = minM;
            if (a > maxM) {   // starts above the ceiling: find the first unit at or below maxM
                double kf = Math.log(maxM / a) / lnQ;
                // When falling, lnQ is negative, like the log of maxM / a, so kf comes out
                // positive.
                kStart = (int) Math.min(units, Math.max(0L, (long) Math.ceil(kf)));
            }
            if (a <= minM) {  // already at/below the floor: flat at exitBound
                kEnd = 0;
            } else {
                double kf = Math.log(minM / a) / lnQ;
                kEnd = (int) Math.min(units, Math.max(0L, (long) Math.ceil(kf)));
            }
        } else {
            // Rising toward the ceiling: at min, then min < ... < max, then flat.
            entryBound = minM;
            exitBound = maxM;
            if (a < minM) {
                double kf = Math.log(minM / a) / lnQ;
                kStart = (int) Math.min(units, Math.max(0L, (long) Math.ceil(kf)));
            }
            if (a >= maxM) {  // already at/above the ceiling: flat at exitBound
                kEnd = 0;
            } else {
                double kf = Math.log(maxM / a) / lnQ;
                kEnd = (int) Math.min(units, Math.max(0L, (long) Math.ceil(kf)));
            }
        }

        // Snap the entry/exit splits to the first unit the raw formula
        // (a * q^k) says is interior/exited, correcting off-by-one errors
        // of the logarithm estimate at step boundaries.
        while (kStart > 0 && isWithinOrPastEntry(a * Math.pow(q, kStart - 1), sign, minM, maxM)) {
            kStart--;
        }
        while (kStart < units && !isWithinOrPastEntry(a * Math.pow(q, kStart), sign, minM, maxM)) {
            kStart++;
        }
        while (kEnd > kStart && isAtOrPastExit(a * Math.pow(q, kEnd - 1), sign, minM, maxM)) {
            kEnd--;
        }
        while (kEnd < units && !isAtOrPastExit(a * Math.pow(q, kEnd), sign, minM, maxM)) {
            kEnd++;
        }
        if (kEnd < kStart) kEnd = kStart; // guard against a (snap-induced) inverted split

        double sum = 0.0;
        if (kStart > 0) sum += kStart * entryBound;
        int midCount = kEnd - kStart;
        if (midCount > 0) {
            // Geometric series starting at the first interior unit.
            double firstMid = a * Math.pow(q, kStart);         // raw value at kStart
            // This is the finite geometric sum firstMid * (1 + q + ... + q^(midCount-1)). Example:
            // a = 1, q = 1.1, max 1.2 and 5 units give kEnd = ceil(ln 1.2 / ln 1.1) = 2. The
            // interior sums to 1 + 1.1 = 2.1 and the tail to 3 x 1.2 = 3.6, so the total is 5.7.
            sum += firstMid * (1.0 - Math.pow(q, midCount)) / (1.0 - q);
        }
        int tailCount = units - kEnd;
        if (tailCount > 0) sum += tailCount * exitBound;
        return sum;
    }

    /** True once the raw value has passed the entry clamp bound into the range. */
    private static boolean isWithinOrPastEntry(double raw, int sign, double minM, double maxM) {
        // Falling curves enter from above maxM and exit at minM; rising curves enter below minM
        // and exit at maxM.
        return sign < 0 ? raw <= maxM : raw >= minM;
    }

    /** True once the raw value has reached or passed the exit clamp bound. */
    private static boolean isAtOrPastExit(double raw, int sign, double minM, double maxM) {
        return sign < 0 ? raw <= minM : raw >= maxM;
    }

    /** Per-step exponential factor, honoring direction. */
    private static double expBase(double rate, int sign) {
        if (sign < 0) {
            // For selling, a rate of 100% or more would zero or negate the
            // base; keep it positive with a tiny floor or exp(-rate).
            return rate < 1.0 ? Math.max(1e-6, 1.0 - rate) : Math.exp(-rate);
        }
        return 1.0 + rate;
    }

    private static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }
}
