/*
 * Turns values that are either literal text or "lang:"-prefixed translation keys into display
 * text, as a chat Component through name or a String through text and textByKey. Non-empty
 * unprefixed text is used as is; otherwise the stripped key or fallbackKey is translated, then
 * fallbackText or an empty string is used.
 */
package com.ixretor.util;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

public final class QLang {
    public static final String PREFIX = "lang:";

    private QLang() {
    }

    public static boolean isKey(String value) {
        return value != null && value.startsWith(PREFIX);
    }

    public static String keyOf(String value) {
        return isKey(value) ? value.substring(PREFIX.length()) : value;
    }

    public static Component name(String raw, String fallbackKey, String fallbackText) {
        // For example, "Sword" is returned literally, while "lang:item.sword" continues with the
        // key "item.sword".
        if (raw != null && !raw.isEmpty() && !isKey(raw)) {
            return Component.literal(raw);
        }

        String key = isKey(raw) ? keyOf(raw) : fallbackKey;
        if (key != null && !key.isEmpty()) {
            // An empty fallback would display nothing, so the key itself is shown when no
            // translation exists.
            String fallback = fallbackText == null || fallbackText.isEmpty() ? key : fallbackText;
            return Component.translatableWithFallback(key, fallback);
        }

        // Reached when raw is null, empty or exactly "lang:" and fallbackKey is null or empty.
        return Component.literal(fallbackText == null ? "" : fallbackText);
    }

    public static String textByKey(String key, String fallback) {
        if (key == null || key.isEmpty()) {
            return fallback == null ? "" : fallback;
        }

        // With a null fallback, a missing translation yields the key itself.
        return Language.getInstance().getOrDefault(key, fallback == null ? key : fallback);
    }

    /**
     * Resolves like name, but looks the key up in the current language at call time.
     */
    public static String text(String raw, String fallbackKey, String fallbackText) {
        if (raw != null && !raw.isEmpty() && !isKey(raw)) {
            return raw;
        }

        String key = isKey(raw) ? keyOf(raw) : fallbackKey;
        if (key != null && !key.isEmpty()) {
            String fallback = fallbackText == null || fallbackText.isEmpty() ? key : fallbackText;
            return Language.getInstance().getOrDefault(key, fallback);
        }

        return fallbackText == null ? "" : fallbackText;
    }
}
