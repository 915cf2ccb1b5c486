package com.ixretor.shop;

/**
 * Holds one shop entry's settings: its id, unit size, reset cadence and optional dynamic pricing.
 */
public class ShopEntry {
    /** Stable id of the entry; volumes are keyed by it when set. */
    public String uuid;
    /** Items per unit. */
    public int count = 1;
    public LimitReset reset = LimitReset.NEVER;
    public DynamicPricing dynamicPricing;

    public int getCount() {
        return count;
    }
}
