package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** Stand-in for the game's NativeImage: a decoded PNG (ImageIO) with ARGB pixels. */
public class class_1011 implements AutoCloseable {
    private BufferedImage image;

    private class_1011(BufferedImage image) {
        this.image = image;
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("Bad PNG image");
        }
        return new class_1011(image);
    }

    /**
     * Width and height throw once the image is closed here, whereas the game's NativeImage keeps
     * returning its size after close.
     */
    public int method_4307() {
        return pixels().getWidth();
    }

    public int method_4323() {
        return pixels().getHeight();
    }

    public int method_61940(int x, int y) {
        return pixels().getRGB(x, y);
    }

    BufferedImage pixels() {
        if (image == null) {
            throw new IllegalStateException("Image is closed");
        }
        return image;
    }

    @Override
    public void close() {
        image = null;
    }
}
