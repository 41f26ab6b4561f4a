package net.minecraft;

import java.util.Map;

/** Stand-in for the game's Text: a literal or a translation key with the few English strings the game stand-in uses. */
public final class class_2561 {
    private static final Map<String, String> ENGLISH = Map.of(
            "menu.singleplayer", "Singleplayer",
            "menu.multiplayer", "Multiplayer",
            "menu.online", "Minecraft Realms",
            "menu.options", "Options...",
            "menu.quit", "Quit Game",
            "menu.returnToGame", "Back to Game",
            "menu.disconnect", "Disconnect",
            "menu.game", "Game Menu");

    private final String string;

    private class_2561(String string) {
        this.string = string;
    }

    public static class_2561 method_43470(String literal) {
        return new class_2561(literal);
    }

    public static class_2561 method_43471(String key) {
        // The text is fixed at creation and only these eight English strings are known; any other
        // key stays as the key, which is also how the game shows an unknown key.
        return new class_2561(ENGLISH.getOrDefault(key, key));
    }

    public static class_2561 method_43473() {
        return new class_2561("");
    }

    public String getString() {
        return string;
    }

    @Override
    public String toString() {
        return string;
    }
}
