package com.ixretor.currency;

import com.ixretor.api.CurrencyMath;
import com.ixretor.util.QLang;
import com.ixretor.util.QText;

import net.minecraft.network.chat.Component;

/**
 * A currency with its display name, color, optional symbol and decimal precision.
 */
public class Currency {
    /**
     * Placement of the optional symbol inside the formatted amount.
     */
    public enum SymbolPosition {
        SUFFIX, PREFIX;

        public static SymbolPosition fromName(String raw) {
            // Null, blank or unrecognized names all fall back to SUFFIX, and case and surrounding
            // whitespace are ignored, so a bad config value never fails.
            if (raw != null && "PREFIX".equalsIgnoreCase(raw.trim())) return PREFIX;
            return SUFFIX;
        }
    }

    public final String id;
    /**
     * Fallback display name, used as plain text when no {@link #nameKey} is set and as
     * the fallback for a translated name. Falls back to {@link #id} when empty.
     */
    public final String displayName;
    /**
     * Optional translation key for the display name. When null, the literal
     * {@link #displayName} is always used.
     */
    public final String nameKey;
    public final int color; // RGB
    /**
     * Optional display symbol (e.g. "$", "C"). Empty = no symbol.
     */
    public final String symbol;
    /**
     * Where {@link #symbol} sits in the compact-notation amount.
     */
    public final SymbolPosition symbolPosition;
    /**
     * Whether a space separates the symbol from the number.
     */
    public final boolean symbolSpace;

    /**
     * How many fraction digits this currency keeps and displays, clamped by
     * {@link CurrencyMath#clampDecimals(int)}.
     */
    public final int decimals;

    public Currency(String id, String displayName, int color) {
        this(id, displayName, null, color);
    }

    public Currency(String id, String displayName, String nameKey, int color) {
        // Defaults are no symbol, SUFFIX, no space and 2 decimals.
        this(id, displayName, nameKey, color, "", SymbolPosition.SUFFIX, false, CurrencyMath.DEFAULT_DECIMALS);
    }

    public Currency(String id, String displayName, String nameKey, int color,
                    String symbol, SymbolPosition symbolPosition, boolean symbolSpace, int decimals) {
        this.id = id;
        // Only null or empty falls back to the id. A whitespace-only name is kept as given, unlike
        // the isBlank check on nameKey.
        this.displayName = (displayName == null || displayName.isEmpty()) ? id : displayName;
        // A blank key becomes null so both name methods take the literal path instead of looking
        // up an empty key.
        this.nameKey = (nameKey == null || nameKey.isBlank()) ? null : nameKey.trim();
        this.color = color;
        // A null symbol becomes "" so hasSymbol() and the string concatenation below never see
        // null.
        this.symbol = symbol == null ? "" : symbol.trim();
        this.symbolPosition = symbolPosition == null ? SymbolPosition.SUFFIX : symbolPosition;
        this.symbolSpace = symbolSpace;
        this.decimals = CurrencyMath.clampDecimals(decimals);
    }

    public boolean hasSymbol() {
        return !symbol.isEmpty();
    }

    /**
     * The currency name as plain text, resolved from the language files when a
     * {@link #nameKey} is set, else the literal {@link #displayName}.
     */
    public String displayNameText() {
        return nameKey == null ? displayName : QLang.textByKey(nameKey, displayName);
    }

    /**
     * The currency name as a chat component: a translatable component for a
     * {@link #nameKey}-backed name, else a plain literal carrying {@link #displayName}.
     */
    public Component displayNameComponent() {
        return nameKey == null
                ? Component.literal(displayName)
                : Component.translatableWithFallback(nameKey, displayName);
    }

    /**
     * Round a value to this currency's configured precision.
     */
    public double normalize(double amount) {
        return CurrencyMath.round(amount, decimals);
    }

    /**
     * The number-only part of an amount: full precision, or compact. Uses this
     * currency's own {@link #decimals}.
     */
    public String formatNumber(double amount, boolean compact) {
        return formatNumber(amount, compact, this.decimals);
    }

    /**
     * Number-only amount, overriding the decimal precision.
     */
    public String formatNumber(double amount, boolean compact, int maxDecimals) {
        return compact ? CurrencyMath.compactNumber(amount, maxDecimals)
                : CurrencyMath.formatNumber(amount, maxDecimals);
    }

    /**
     * String form of an amount. Compact mode uses the symbol when set, otherwise the
     * currency name is appended. Uses this currency's own {@link #decimals}.
     */
    public String formatAmountText(double amount, boolean compact) {
        return formatAmountText(amount, compact, this.decimals);
    }

    /**
     * String form of an amount overriding the decimal precision.
     */
    public String formatAmountText(double amount, boolean compact, int maxDecimals) {
        String num = formatNumber(amount, compact, maxDecimals);
        if (compact && hasSymbol()) {
            String sep = symbolSpace ? " " : "";
            // With symbol "$" and PREFIX and no space this gives "$" + num. With SUFFIX, symbol
            // "C" and a space it gives num + " C".
            return symbolPosition == SymbolPosition.PREFIX ? symbol + sep + num : num + sep + symbol;
        }
        // Without compact mode, or when no symbol is set, the name always follows the number after
        // one space.
        return num + " " + displayNameText();
    }

    /**
     * Component form of an amount: compact mode with a symbol parses the symbol text,
     * otherwise this currency's {@link #displayNameComponent()} is appended.
     * Uses this currency's own {@link #decimals}.
     */
    public Component formatAmountComponent(double amount, boolean compact) {
        return formatAmountComponent(amount, compact, decimals);
    }

    /**
     * Component form of an amount overriding the decimal precision.
     */
    public Component formatAmountComponent(double amount, boolean compact, int maxDecimals) {
        String num = formatNumber(amount, compact, maxDecimals);
        if (compact && hasSymbol()) {
            String sep = symbolSpace ? " " : "";
            String combined = symbolPosition == SymbolPosition.PREFIX ? symbol + sep + num : num + sep + symbol;
            // The whole combined string, number included, goes through QText.parse, whereas
            // formatAmountText returns the symbol raw.
            return QText.parse(combined);
        }
        // The name stays a component, so a translatable name is resolved where it is rendered.
        return Component.literal(num + " ").append(displayNameComponent());
    }

    /**
     * Parse an RGB color from hex (e.g. "#FFD700"); white on failure.
     */
    public static int parseColor(String hex) {
        try {
            // Every '#' is removed, not just a leading one. "#FFD700" gives 0xFFD700. A null
            // input, or a value that doesn't fit in an int such as eight hex digits "FFFFFFFF",
            // throws and yields white.
            return Integer.parseInt(hex.replace("#", ""), 16);
        } catch (Exception e) {
            return 0xFFFFFF;
        }
    }
}
