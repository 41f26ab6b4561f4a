package net.minecraft;

import java.util.function.Supplier;

/** Stand-in for the game's NativeImageBackedTexture: a texture that owns its image (the name is for the game's debugging). */
public class class_1043 implements AutoCloseable {
    final class_1011 image;

    public class_1043(Supplier<String> name, class_1011 image) {
        this.image = image;
    }

    @Override
    public void close() {
        image.close();
    }
}
