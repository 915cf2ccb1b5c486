/*
 * Names the reset cadences and turns today's date into the period string that volumes and limits
 * are keyed by, so a fresh key appears when a period rolls over.
 */
package com.ixretor.shop;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.IsoFields;
import java.util.Locale;

import net.minecraft.server.MinecraftServer;

/**
 * How often a shop entry's limits and volumes start over.
 */
public enum LimitReset {
    NEVER,
    DAILY,
    WEEKLY,
    MONTHLY;

    /**
     * The current period by the machine's calendar: "2026-12-15" daily, the ISO week "2026-W51"
     * weekly, "2026-12" monthly, and one fixed key for NEVER.
     */
    public String periodKey(MinecraftServer server) {
        // Read from the system clock in the default time zone, so the daily key changes at local
        // midnight.
        LocalDate today = LocalDate.now();
        return switch (this) {
            case NEVER -> "never";
            case DAILY -> today.toString();
            // Uses the week-based year, not the calendar year, so the last days of December can
            // fall in week 1 of the next year.
            case WEEKLY -> String.format(Locale.ROOT, "%d-W%02d",
                    today.get(IsoFields.WEEK_BASED_YEAR), today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
            case MONTHLY -> YearMonth.from(today).toString();
        };
    }
}
