package net.minecraft;

import java.util.function.Supplier;

/** Stand-in for the game's NativeImageBackedTexture: a named texture that owns its image. */
public class class_1043 implements AutoCloseable {
    private final Supplier<String> name;
    final class_1011 image;

    public class_1043(Supplier<String> name, class_1011 image) {
        this.name = name;
        this.image = image;
    }

    @Override
    public void close() {
        image.close();
    }

    @Override
    public String toString() {
        return name.get();
    }
}
