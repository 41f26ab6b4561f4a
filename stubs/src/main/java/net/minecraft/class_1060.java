package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the game's TextureManager: registered textures, and the game's own loaded from the classpath on first use. */
public class class_1060 {
    private final Map<class_2960, class_1043> textures = new ConcurrentHashMap<>();

    public void method_4616(class_2960 id, class_1043 texture) {
        class_1043 old = textures.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    public void method_4615(class_2960 id) {
        class_1043 texture = textures.remove(id);
        if (texture != null) {
            texture.close();
        }
    }

    /** The image behind an id, or null when it is neither registered nor a resource. */
    public BufferedImage image(class_2960 id) {
        class_1043 texture = textures.get(id);
        if (texture == null) {
            try (InputStream stream = class_1060.class.getResourceAsStream("/assets/" + id.namespace() + "/" + id.path())) {
                if (stream == null) {
                    return null;
                }
                texture = new class_1043(id::toString, class_1011.method_4309(stream));
                textures.put(id, texture);
            } catch (Exception e) {
                return null;
            }
        }
        return texture.image.pixels();
    }
}
