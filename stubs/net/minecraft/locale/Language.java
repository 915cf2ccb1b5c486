// Stand-in for Minecraft's net.minecraft.locale.Language: the current language's translations.
package net.minecraft.locale;

public abstract class Language {
    /** Knows no keys, so every lookup gives its fallback. */
    private static volatile Language instance = new Language() {
        @Override
        public String getOrDefault(String key, String fallback) {
            // Minecraft's own default instead loads its bundled English translations.
            return fallback;
        }
    };

    public static Language getInstance() {
        return instance;
    }

    /** Installs another language, as the game does when the language changes. */
    public static void inject(Language language) {
        instance = language;
    }

    public abstract String getOrDefault(String key, String fallback);
}
