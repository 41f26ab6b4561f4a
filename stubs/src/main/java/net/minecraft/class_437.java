package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's Screen: children and focus, with the usual dispatch of clicks, releases,
 * drags, scrolls, keys (Escape closes) and typed characters to the clicked or focused child.
 */
public class class_437 implements class_364 {
    private final class_2561 title;
    private final List<class_339> children = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    public class_2561 method_25440() {
        return title;
    }

    /** Called by the client on setScreen: drops the old children, then builds the screen at this size. */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = new class_327();
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {
    }

    public void method_25393() {
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xFF202020);
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 child : List.copyOf(children)) {
            child.method_25394(context, mouseX, mouseY, delta);
        }
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public List<? extends class_364> method_25396() {
        return children;
    }

    protected <T extends class_339> T method_37063(T child) {
        children.add(child);
        return child;
    }

    protected void method_48265(class_364 element) {
        method_25395(element);
    }

    public void method_25395(class_364 element) {
        if (focused != null) {
            focused.method_25365(false);
        }
        if (element != null) {
            element.method_25365(true);
        }
        focused = element;
    }

    public class_364 getFocused() {
        return focused;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_339 child : List.copyOf(children)) {
            if (child.method_25402(click, doubled)) {
                method_25395(child);
                dragging = click.method_74245() == 0;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(class_11909 click) {
        boolean wasDragging = dragging;
        dragging = false;
        return wasDragging && focused != null && focused.method_25406(click);
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        return dragging && focused != null && focused.method_25403(click, offsetX, offsetY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        for (class_339 child : List.copyOf(children)) {
            if (child.isMouseOver(mouseX, mouseY) && child.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Escape always closes here and other keys go only to the focused child, whereas the
        // game's screen closes only when it allows closing on Escape and moves focus with Tab and
        // the arrow keys.
        if (input.method_74231()) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(input);
    }

    @Override
    public boolean charTyped(char character) {
        return focused != null && focused.charTyped(character);
    }

    public void method_29638(List<Path> paths) {
    }
}
