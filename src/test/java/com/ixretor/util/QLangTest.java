/*
 * Checks how QLang picks text from a literal name, a "lang:" key, a translation key and a
 * fallback, both with and without a translation installed, and how QText turns & codes into
 * section signs.
 */
package com.ixretor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixretor.currency.CurrencyTest;

import org.junit.jupiter.api.Test;

class QLangTest {

    @Test
    void namesResolveByPrefixAndFallbacks() {
        assertEquals("Shop", QLang.name("Shop", "shop.title", "Fallback").getString());
        // A "lang:" name with no translation shows the fallback; with no name and an empty
        // fallback, the key itself is shown.
        assertEquals("Fallback", QLang.name("lang:shop.title", null, "Fallback").getString());
        assertEquals("shop.title", QLang.name(null, "shop.title", "").getString());
        assertEquals("Fallback", QLang.text("lang:", "shop.title", "Fallback"));
        assertEquals("", QLang.name("lang:", "shop.title", null).getString());
        assertEquals("", QLang.textByKey(null, null));
        assertEquals("shop.title", QLang.textByKey("shop.title", null));
        CurrencyTest.withLanguage("shop.title", "Market", () -> {
            assertEquals("Market", QLang.name("lang:shop.title", null, "Fallback").getString());
            assertEquals("Market", QLang.text("", "shop.title", "Fallback"));
            assertEquals("Market", QLang.textByKey("shop.title", "Fallback"));
        });
    }

    @Test
    void markupBecomesSectionCodes() {
        // Only an & before a known code becomes §, so &z and the & before a space stay as written.
        assertEquals("\u00a76Gold \u00a7Lbold &z & 50%", QText.parse("&6Gold &Lbold &z & 50%").getString());
    }
}
