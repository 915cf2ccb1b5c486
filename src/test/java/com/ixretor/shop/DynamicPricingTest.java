/*
 * Checks DynamicPricing's name parsing and its fallbacks, the bounds that sanitize enforces, that
 * copy sanitizes only the copy, and the sign rule for each direction. It also checks how
 * CurrencyAmount cleans its id and amount.
 */
package com.ixretor.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DynamicPricingTest {

    @Test
    void namesFallBackToDefaults() {
        // Names are trimmed and matched in any letter case, and unknown or empty names give each
        // enum's fallback.
        assertEquals(DynamicPricing.CurveMode.EXPONENTIAL, DynamicPricing.CurveMode.fromName(" exponential "));
        assertEquals(DynamicPricing.CurveMode.STEP, DynamicPricing.CurveMode.fromName("linear"));
        assertEquals(DynamicPricing.Scope.PLAYER, DynamicPricing.Scope.fromName("Player"));
        assertEquals(DynamicPricing.Scope.GLOBAL, DynamicPricing.Scope.fromName(null));
        assertEquals(DynamicPricing.Direction.AUTO, DynamicPricing.Direction.fromName("up"));
        // An empty CountBy name gives ITEMS, while copy below turns a null countBy into UNITS.
        assertEquals(DynamicPricing.CountBy.ITEMS, DynamicPricing.CountBy.fromName(""));
        assertEquals(DynamicPricing.ResetMode.WEEKLY, DynamicPricing.ResetMode.fromName("weekly"));
        assertEquals(DynamicPricing.ResetMode.FOLLOW_LIMIT, DynamicPricing.ResetMode.fromName("hourly"));
    }

    @Test
    void sanitizeKeepsBounds() {
        DynamicPricing dp = new DynamicPricing();
        dp.enabled = true;
        dp.mode = null;
        dp.stepVolume = 0;
        dp.stepPercent = -5;
        dp.minMultiplier = 2;
        dp.maxMultiplier = 1;
        dp.sanitize();
        // A null mode becomes STEP, the step volume is raised to at least 1 and a negative percent
        // to 0; a zero percent leaves the config inactive even though it is enabled.
        assertEquals(DynamicPricing.CurveMode.STEP, dp.mode);
        assertEquals(1L, dp.stepVolume);
        assertEquals(0.0, dp.stepPercent);
        assertFalse(dp.isActive());
        // A max below the min is raised to the min.
        assertEquals(2.0, dp.maxMultiplier);

        dp.stepPercent = 5000;
        dp.minMultiplier = Double.NaN;
        dp.maxMultiplier = Double.NaN;
        dp.sanitize();
        // The percent is capped at 1000, and NaN bounds become 1.0E-4 and 1.0.
        assertEquals(1000.0, dp.stepPercent);
        assertEquals(1.0E-4, dp.minMultiplier);
        assertEquals(1.0, dp.maxMultiplier);
        assertTrue(dp.isActive());
        dp.minMultiplier = 500;
        dp.maxMultiplier = 5000;
        dp.sanitize();
        // The min is capped at 100 and the max at 1000.
        assertEquals(100.0, dp.minMultiplier);
        assertEquals(1000.0, dp.maxMultiplier);
    }

    @Test
    void copyIsSanitizedAndSignFollowsDirection() {
        DynamicPricing dp = new DynamicPricing();
        dp.countBy = null;
        dp.stepVolume = -3;
        DynamicPricing copy = dp.copy();
        assertEquals(DynamicPricing.CountBy.UNITS, copy.countBy);
        assertEquals(1L, copy.stepVolume);
        // The original keeps its null countBy and its -3.
        assertNull(dp.countBy);
        assertEquals(-3L, dp.stepVolume);

        // With the default direction the sign follows the flag, true giving 1 and false -1;
        // DECREASE and INCREASE fix the sign whatever the flag is.
        assertEquals(1, dp.effectiveSign(true));
        assertEquals(-1, dp.effectiveSign(false));
        dp.direction = DynamicPricing.Direction.DECREASE;
        assertEquals(-1, dp.effectiveSign(true));
        dp.direction = DynamicPricing.Direction.INCREASE;
        assertEquals(1, dp.effectiveSign(false));
    }

    @Test
    void currencyAmountIsCleaned() {
        CurrencyAmount amount = new CurrencyAmount(" gold ", Double.NaN);
        // The id is trimmed, and NaN or negative amounts become 0, which is not valid.
        assertEquals("gold", amount.currencyId());
        assertEquals(0.0, amount.amount());
        assertFalse(amount.isValid());
        assertEquals(0.0, new CurrencyAmount("gold", -4).amount());
        assertFalse(new CurrencyAmount(null, 5).isValid());
        // A positive but tiny amount is still invalid, while 0.01 is valid.
        assertFalse(new CurrencyAmount("gold", 1e-10).isValid());
        assertTrue(new CurrencyAmount("gold", 0.01).isValid());
    }
}
