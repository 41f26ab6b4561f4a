package net.minecraft;

/** Stand-in for the game's Identifier (namespace:path). */
public record class_2960(String namespace, String path) {
    public static class_2960 method_60656(String path) {
        return new class_2960("minecraft", path);
    }

    /**
     * Any characters pass here; the game's Identifier throws on invalid ones.
     */
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
