/*
 * Wraps the converted text in a literal component, so the game styles it from the section-sign
 * codes.
 */
package com.ixretor.util;

import net.minecraft.network.chat.Component;

/**
 * The mod's text markup: "&" followed by a formatting code (0-9, a-f, k-o, r) becomes the game's
 * section-sign code; all else is kept.
 */
public final class QText {

    private QText() {}

    public static Component parse(String text) {
        // Either letter case matches, and only one character after the ampersand is taken:
        // "&6Gold" is converted, while "&z" stays as written.
        return Component.literal(text.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1"));
    }
}
