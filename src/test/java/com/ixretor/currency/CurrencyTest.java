/*
 * Checks Currency formatting and name fallbacks, colour parsing, and how CurrencyDisplays picks a
 * registered display. A helper swaps in a one-key language for a block of code.
 */
package com.ixretor.currency;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixretor.api.CurrencyPriceDisplay;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

public class CurrencyTest {

    /**
     * The previous language is restored in finally, so a failing assertion doesn't leave the fake
     * language in place for later tests.
     */
    public static void withLanguage(String key, String text, Runnable body) {
        Language before = Language.getInstance();
        Language.inject(new Language() {
            @Override
            public String getOrDefault(String k, String fallback) {
                return k.equals(key) ? text : fallback;
            }
        });
        try {
            body.run();
        } finally {
            Language.inject(before);
        }
    }

    @Test
    void currencyFormatsAmounts() {
        // A blank name key becomes null, and 7 decimals are held at 4.
        Currency dollar = new Currency("usd", "Dollar", " ", 0x00FF00, "&6$", Currency.SymbolPosition.PREFIX, false, 7);
        assertNull(dollar.nameKey);
        assertEquals(4, dollar.decimals);
        assertEquals(1.2346, dollar.normalize(1.23456));
        assertEquals("1500.5", dollar.formatNumber(1500.5, false));
        // Compact text puts the prefix symbol right before the number and keeps the ampersand
        // code; the component form turns it into a section-sign code.
        assertEquals("&6$1.5K", dollar.formatAmountText(1500, true));
        assertEquals("\u00a76$1.5K", dollar.formatAmountComponent(1500, true).getString());
        // Non-compact text gives the display name after a space instead of the symbol.
        assertEquals("1500 Dollar", dollar.formatAmountText(1500, false));

        Currency coin = new Currency("coin", "", "currency.coin", 0, "C", Currency.SymbolPosition.fromName("middle"), true, 0);
        // An empty display name falls back to the id.
        assertEquals("coin", coin.displayName);
        assertEquals("1.5K C", coin.formatAmountText(1500, true));
        // With 0 decimals, 2.5 shows as 3; outside the injected language the name shows as the id.
        assertEquals("3 coin", coin.formatAmountText(2.5, false));
        withLanguage("currency.coin", "Coins", () -> {
            // Once the key is translated, both the component and displayNameText use the
            // translation.
            assertEquals("3 Coins", coin.formatAmountComponent(2.5, false).getString());
            assertEquals("Coins", coin.displayNameText());
        });
        assertEquals(Currency.SymbolPosition.PREFIX, Currency.SymbolPosition.fromName(" prefix "));
    }

    @Test
    void colorsParseOrGiveWhite() {
        assertEquals(0xFFD700, Currency.parseColor("#FFD700"));
        // Eight hex digits and null both end up as white here.
        assertEquals(0xFFFFFF, Currency.parseColor("FFFFFFFF"));
        assertEquals(0xFFFFFF, Currency.parseColor(null));
    }

    @Test
    void displaysComeFirstWithTheCurrencyDecimals() {
        CurrencyRegistry.register(new Currency("ext", "Ext", null, 0, "", null, false, 3));
        List<String> seen = new ArrayList<>();
        CurrencyPriceDisplay none = (id, amount, compact, decimals) -> {
            seen.add(id);
            return null;
        };
        // A display registered twice is still asked only once per format call, as the seen list at
        // the end shows.
        CurrencyDisplays.register(none);
        CurrencyDisplays.register(none);
        // An empty component doesn't count as an answer, so the later display for ext still wins.
        CurrencyDisplays.register((id, amount, compact, decimals) -> Component.literal(""));
        CurrencyDisplays.register((id, amount, compact, decimals) ->
                id.equals("ext") ? Component.literal(amount + "@" + decimals) : null);

        assertEquals("2.5@3", CurrencyDisplays.format("ext", 2.5, true, 40, "Ext").getString());
        Currency one = new Currency("ext", "Ext", null, 0, "", null, false, 1);
        // A passed currency's decimals take precedence over the registry's.
        assertEquals("2.5@1", CurrencyDisplays.format(one, "ext", 2.5, true, 40, "Ext").getString());
        // An id no display handles falls back to default text with the given name, and its
        // ampersand code is left as written.
        assertEquals("1.5K &6Coins", CurrencyDisplays.format("plain", 1500, true, 40, "&6Coins").getString());
        Currency gem = new Currency("gem", "Gem", null, 0, "&bG", Currency.SymbolPosition.SUFFIX, true, 2);
        // With no name given, the currency's suffix symbol is used and its code converted.
        assertEquals("1.5K \u00a7bG", CurrencyDisplays.format(gem, "gem", 1500, true, 40, null).getString());
        assertEquals("1500 \u00a7bGems", CurrencyDisplays.defaultComponent(gem, 1500, false, "&bGems").getString());
        // One entry for each of the four format calls; defaultComponent added none.
        assertEquals(List.of("ext", "ext", "plain", "gem"), seen);
    }

    record Scaled(float scale) implements CurrencyPriceDisplay {
        public Component format(String id, double amount, boolean compact, int decimals) {
            return null;
        }

        public float compactScale(String id) {
            return id.equals("scaled") ? scale : 0f;
        }
    }

    @Test
    void compactScaleTakesTheFirstInRange() {
        CurrencyDisplays.register(new Scaled(1.5f));
        CurrencyDisplays.register(new Scaled(0.5f));
        // 1.5 is passed over, so the first scale in range is 0.5.
        assertEquals(0.5f, CurrencyDisplays.compactScale("scaled"));
        // Every display gives 0 for this id, so the result is 0.
        assertEquals(0f, CurrencyDisplays.compactScale("other"));
    }
}
