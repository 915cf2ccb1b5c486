/*
 * Holds one shop entry's dynamic pricing settings as public mutable fields, along with lenient
 * enum parsers that map null or unknown names to a default. sanitize clamps the numbers into
 * working ranges. copy returns a sanitized duplicate with null enums replaced. isActive decides
 * whether dynamic pricing applies at all, and effectiveSign turns the direction into +1 or -1 for
 * the pay side or the other side.
 */
package com.ixretor.shop;

import java.util.Locale;

public class DynamicPricing {

    public enum CurveMode {
        STEP,
        EXPONENTIAL;

        public static CurveMode fromName(String raw) {
            if (raw == null) return STEP;
            try {
                // Matching ignores case and surrounding spaces, so " step " yields STEP; an
                // unknown name makes valueOf throw, which is caught and returns STEP.
                return valueOf(raw.trim().toUpperCase(Locale.ROOT));
            } catch (Exception ignored) {
                return STEP;
            }
        }
    }

    public enum Scope {
        GLOBAL,
        PLAYER;

        public static Scope fromName(String raw) {
            if (raw == null) return GLOBAL;
            try {
                return valueOf(raw.trim().toUpperCase(Locale.ROOT));
            } catch (Exception ignored) {
                return GLOBAL;
            }
        }
    }

    public enum Direction {
        AUTO,
        DECREASE,
        INCREASE;

        public static Direction fromName(String raw) {
            if (raw == null) return AUTO;
            try {
                return valueOf(raw.trim().toUpperCase(Locale.ROOT));
            } catch (Exception ignored) {
                return AUTO;
            }
        }
    }

    public enum CountBy {
        ITEMS,
        UNITS;

        public static CountBy fromName(String raw) {
            if (raw == null) return ITEMS;
            try {
                return valueOf(raw.trim().toUpperCase(Locale.ROOT));
            } catch (Exception ignored) {
                return ITEMS;
            }
        }
    }

    public enum ResetMode {
        FOLLOW_LIMIT,
        NEVER,
        DAILY,
        WEEKLY,
        MONTHLY;

        public static ResetMode fromName(String raw) {
            if (raw == null) return FOLLOW_LIMIT;
            try {
                return valueOf(raw.trim().toUpperCase(Locale.ROOT));
            } catch (Exception ignored) {
                return FOLLOW_LIMIT;
            }
        }
    }

    public boolean enabled = false;
    public CurveMode mode = CurveMode.STEP;
    public Scope scope = Scope.GLOBAL;
    public Direction direction = Direction.AUTO;
    public CountBy countBy = CountBy.UNITS;
    public long stepVolume = 1000L;
    public double stepPercent = 5.0D;
    public double minMultiplier = 0.1D;
    public double maxMultiplier = 5.0D;
    public ResetMode reset = ResetMode.FOLLOW_LIMIT;

    /**
     * A stepPercent of 0, which sanitize allows, leaves the entry inactive even when enabled is
     * true.
     */
    public boolean isActive() {
        return enabled && stepVolume > 0L && Double.isFinite(stepPercent) && stepPercent > 0.0D;
    }

    public void sanitize() {
        if (mode == null) mode = CurveMode.STEP;
        if (scope == null) scope = Scope.GLOBAL;
        if (direction == null) direction = Direction.AUTO;
        if (countBy == null) countBy = CountBy.UNITS;
        if (reset == null) reset = ResetMode.FOLLOW_LIMIT;
        if (stepVolume < 1L) stepVolume = 1L;
        if (!Double.isFinite(stepPercent) || stepPercent < 0.0D) stepPercent = 0.0D;
        if (stepPercent > 1000.0D) stepPercent = 1000.0D;
        // minMultiplier is clamped before maxMultiplier is compared with it. For example, min 0
        // with max NaN becomes min 1.0E-4 and max 1.0.
        if (!Double.isFinite(minMultiplier) || minMultiplier < 1.0E-4D) minMultiplier = 1.0E-4D;
        if (minMultiplier > 100.0D) minMultiplier = 100.0D;
        // Example: min 2.0 with max 1.5 gives max 2.0, and min 0.5 with max 0.2 gives max 1.0,
        // because the replacement is the larger of min and 1.
        if (!Double.isFinite(maxMultiplier) || maxMultiplier < minMultiplier) maxMultiplier = Math.max(minMultiplier, 1.0D);
        if (maxMultiplier > 1000.0D) maxMultiplier = 1000.0D;
    }

    public int effectiveSign(boolean isPaySide) {
        // A null direction counts as AUTO, which gives +1 on the pay side and -1 otherwise.
        Direction dir = direction == null ? Direction.AUTO : direction;
        return switch (dir) {
            case AUTO -> isPaySide ? 1 : -1;
            case DECREASE -> -1;
            case INCREASE -> 1;
        };
    }

    public DynamicPricing copy() {
        DynamicPricing c = new DynamicPricing();
        c.enabled = enabled;
        c.mode = mode == null ? CurveMode.STEP : mode;
        c.scope = scope == null ? Scope.GLOBAL : scope;
        c.direction = direction == null ? Direction.AUTO : direction;
        c.countBy = countBy == null ? CountBy.UNITS : countBy;
        c.stepVolume = stepVolume;
        c.stepPercent = stepPercent;
        c.minMultiplier = minMultiplier;
        c.maxMultiplier = maxMultiplier;
        c.reset = reset == null ? ResetMode.FOLLOW_LIMIT : reset;
        // Only the copy is sanitized, so the original object keeps its fields unchanged, even
        // out-of-range ones.
        c.sanitize();
        return c;
    }
}
