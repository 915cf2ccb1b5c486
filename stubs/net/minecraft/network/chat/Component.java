// Stand-in for Minecraft's net.minecraft.network.chat.Component: chat text, literal or translated.
package net.minecraft.network.chat;

import javax.annotation.Nullable;

import net.minecraft.locale.Language;

public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(() -> text);
    }

    /** Resolved in the current language each time the text is read. */
    static MutableComponent translatableWithFallback(String key, @Nullable String fallback) {
        return new MutableComponent(() -> Language.getInstance().getOrDefault(key, fallback == null ? key : fallback));
    }
}
