package net.minecraft;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the game's DrawContext: paints into an image with Java2D (fills, gradients, text
 * with shadow, scissor) and logs each text and player model drawn inside the scissor. A player
 * model is its skin texture laid flat in its box. The text renderer argument is not used: the
 * stand-in has one font.
 */
public class class_332 {
    private static final class_327 FONT = new class_327();

    private final Graphics2D graphics;
    private final List<String> log;
    private final Deque<Shape> scissors = new ArrayDeque<>();

    public class_332(Graphics2D graphics, List<String> log) {
        this.graphics = graphics;
        this.log = log;
        graphics.setFont(class_327.FONT);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        graphics.setPaint(new GradientPaint(0, y1, new Color(colorTop, true), 0, y2, new Color(colorBottom, true)));
        graphics.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_27535(renderer, text, centerX - FONT.method_1727(text.getString()) / 2, y, color);
    }

    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        String string = text.getString();
        if (string.isEmpty()) {
            return;
        }
        graphics.setColor(new Color((color & 0xFCFCFC) >> 2 | color & 0xFF000000, true));
        graphics.drawString(string, x + 1, y + 8);
        graphics.setColor(new Color(color, true));
        graphics.drawString(string, x, y + 7);
        logIfVisible(x, y, "text \"" + string + "\" at " + x + "," + y);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        scissors.push(graphics.getClip());
        graphics.clip(new Rectangle(x1, y1, x2 - x1, y2 - y1));
    }

    public void method_44380() {
        graphics.setClip(scissors.pop());
    }

    /** The texture is drawn as a square as large as the box allows, centred in it. */
    public void method_70854(class_591 model, class_2960 texture, float scale, float pitch, float yaw, float pivotY,
                             int x1, int y1, int x2, int y2) {
        int size = Math.min(x2 - x1, y2 - y1);
        int x = x1 + (x2 - x1 - size) / 2;
        int y = y1 + (y2 - y1 - size) / 2;
        BufferedImage image = class_310.method_1551().method_1531().image(texture);
        if (image != null) {
            graphics.drawImage(image, x, y, size, size, null);
        }
        logIfVisible(x + size / 2, y + size / 2, String.format(Locale.ROOT, "model %s %s pitch %.1f yaw %.1f at %d,%d %dx%d%s",
                texture, model.thinArms ? "slim" : "wide", pitch, yaw, x1, y1, x2 - x1, y2 - y1, image == null ? " (no texture)" : ""));
    }

    private void logIfVisible(int x, int y, String line) {
        if (graphics.getClip().contains(x, y)) {
            log.add(line);
        }
    }
}
