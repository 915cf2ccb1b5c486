/*
 * Checks the dynamic-pricing formulas against hand-worked cases. It covers the multiplier at a
 * given volume, unit and total prices, and how many units a balance buys, with min and max clamps
 * included.
 */
package com.ixretor.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixretor.shop.DynamicPricing;

import org.junit.jupiter.api.Test;

class DynamicPricingMathTest {

    static DynamicPricing pricing(DynamicPricing.CurveMode mode, long stepVolume, double stepPercent,
                                  double min, double max) {
        DynamicPricing dp = new DynamicPricing();
        dp.enabled = true;
        dp.mode = mode;
        dp.stepVolume = stepVolume;
        dp.stepPercent = stepPercent;
        dp.minMultiplier = min;
        dp.maxMultiplier = max;
        return dp;
    }

    @Test
    void unitPriceFollowsTheCurve() {
        DynamicPricing step = pricing(DynamicPricing.CurveMode.STEP, 10, 5, 0.1, 5);
        // Volume 25 with steps of 10 is 2 full steps of 5 percent, giving 1.10; a negative sign
        // moves the same steps down to 0.90.
        assertEquals(1.10, DynamicPricingMath.unitMultiplier(step, 1, 25), 1e-12);
        assertEquals(0.90, DynamicPricingMath.unitMultiplier(step, -1, 25), 1e-12);
        // A base of 10 times 1.10, rounded to 2 decimals, gives 11.0.
        assertEquals(11.0, DynamicPricingMath.currentUnitPrice(10, 2, step, 1, 25));
        assertEquals(9.0, DynamicPricingMath.currentUnitPrice(10, 2, step, -1, 25));

        DynamicPricing exp = pricing(DynamicPricing.CurveMode.EXPONENTIAL, 10, 5, 0.1, 5);
        // Exponential mode uses the fractional step count 2.5, so the multiplier is 1.05 to the
        // power 2.5; 10 times about 1.1297 rounds to 11.3.
        assertEquals(Math.pow(1.05, 2.5), DynamicPricingMath.unitMultiplier(exp, 1, 25), 1e-12);
        assertEquals(Math.pow(0.95, 2.5), DynamicPricingMath.unitMultiplier(exp, -1, 25), 1e-12);
        assertEquals(11.3, DynamicPricingMath.currentUnitPrice(10, 2, exp, 1, 25));

        DynamicPricing narrow = pricing(DynamicPricing.CurveMode.STEP, 10, 5, 0.8, 1.2);
        // 100 steps would give 6.0, which is clamped to 1.2; downward the clamp holds at 0.8, and
        // a negative volume counts as none, giving 1.0.
        assertEquals(1.2, DynamicPricingMath.unitMultiplier(narrow, 1, 1000));
        assertEquals(0.8, DynamicPricingMath.unitMultiplier(narrow, -1, 1000));
        assertEquals(1.0, DynamicPricingMath.unitMultiplier(narrow, 1, -50));
        narrow.enabled = false;
        // Disabled pricing ignores the multiplier, and at 0 decimals 2.5 becomes 3.
        assertEquals(3.0, DynamicPricingMath.currentUnitPrice(2.5, 0, narrow, 1, 1));
    }

    @Test
    void totalIsRoundedOnce() {
        DynamicPricing step = pricing(DynamicPricing.CurveMode.STEP, 10, 10, 0.1, 5);
        // Three units at volumes 0, 10 and 20 take 1.0, 1.1 and 1.2, summing to 3.3.
        assertEquals(3.3, DynamicPricingMath.totalMultiplierSum(step, 1, 0, 3, 10), 1e-12);
        // The total is rounded once at the end: 3.3 at 0 decimals goes up to 4.0, while at 2
        // decimals it stays 3.3.
        assertEquals(4.0, DynamicPricingMath.totalAmount(1, 0, step, 1, 0, 3, 10));
        assertEquals(3.3, DynamicPricingMath.totalAmount(1, 2, step, 1, 0, 3, 10));
        DynamicPricing exp = pricing(DynamicPricing.CurveMode.EXPONENTIAL, 1, 10, 0.1, 1.2);
        // The multipliers 1 and 1.1, then 1.21, 1.331 and 1.4641 each clamped to 1.2, sum to 5.7.
        assertEquals(5.7, DynamicPricingMath.totalMultiplierSum(exp, 1, 0, 5, 1), 1e-9);
        step.enabled = false;
        assertEquals(7.5, DynamicPricingMath.totalAmount(2.5, 2, step, 1, 0, 3, 10));
    }

    /** The bucketed and geometric sums agree with pricing each unit on its own, clamps included. */
    @Test
    void totalMatchesUnitByUnitSum() {
        // Ranges such as 1.5 to 3 and 0.2 to 0.8 put the multiplier in a clamp from the first unit
        // on.
        DynamicPricing[] configs = {
                pricing(DynamicPricing.CurveMode.STEP, 10, 5, 0.5, 1.3),
                pricing(DynamicPricing.CurveMode.STEP, 7, 20, 1.5, 3),
                pricing(DynamicPricing.CurveMode.EXPONENTIAL, 10, 5, 0.5, 1.3),
                pricing(DynamicPricing.CurveMode.EXPONENTIAL, 3, 30, 1.5, 4),
                pricing(DynamicPricing.CurveMode.EXPONENTIAL, 5, 10, 0.2, 0.8),
        };
        for (DynamicPricing cfg : configs) {
            for (int sign : new int[] {1, -1}) {
                for (long start : new long[] {0, 13, 200}) {
                    double expected = 0;
                    // Reference sum: 40 units spaced 3 volume apart, each priced on its own.
                    for (int k = 0; k < 40; k++) expected += DynamicPricingMath.unitMultiplier(cfg, sign, start + 3L * k);
                    assertEquals(expected, DynamicPricingMath.totalMultiplierSum(cfg, sign, start, 40, 3), 1e-6,
                            cfg.mode + " sign " + sign + " start " + start);
                }
            }
        }
    }

    @Test
    void mostUnitsABalanceAffords() {
        DynamicPricing step = pricing(DynamicPricing.CurveMode.STEP, 10, 5, 0.1, 5);
        // Units 1 to 10 sit at volumes 0 to 9 and cost 10 each, so 100 buys exactly 10; the 11th
        // costs 10.5, so 110.5 buys 11.
        assertEquals(10, DynamicPricingMath.maxAffordableUnits(100, 10, 2, step, 1, 0, 1, 64));
        assertEquals(11, DynamicPricingMath.maxAffordableUnits(110.5, 10, 2, step, 1, 0, 1, 64));
        // Starting at volume 10, the first unit already costs 10.5, which is above 10.4.
        assertEquals(0, DynamicPricingMath.maxAffordableUnits(10.4, 10, 2, step, 1, 10, 1, 64));
        // The last argument caps the count, and when units are free the balance buys the whole
        // cap.
        assertEquals(5, DynamicPricingMath.maxAffordableUnits(1000, 10, 2, step, 1, 0, 1, 5));
        assertEquals(64, DynamicPricingMath.maxAffordableUnits(1, 0, 2, step, 1, 0, 1, 64));
        assertEquals(0, DynamicPricingMath.maxAffordableUnits(0, 10, 2, step, 1, 0, 1, 64));
        step.enabled = false;
        // Disabled pricing divides without drift, so 0.3 over 0.1 gives 3.
        assertEquals(3, DynamicPricingMath.maxAffordableUnits(0.3, 0.1, 2, step, 1, 0, 1, 64));
    }
}
