/*
 * No sound plays here; the game's widget plays the button click sound before it calls onClick.
 */
package net.minecraft;

/** Stand-in for the game's ClickableWidget: position, size, message, active and visible flags, focus. */
public abstract class class_339 implements class_364 {
    private int x;
    private int y;
    private int width;
    private final int height;
    private final class_2561 message;
    private boolean focused;
    public boolean field_22763 = true;
    public boolean field_22764 = true;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22764) {
            method_48579(context, mouseX, mouseY, delta);
        }
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    protected abstract void method_47399(class_6382 builder);

    protected void method_37021(class_6382 builder) {
    }

    /** Left click inside an active, visible widget runs onClick and is consumed. */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (field_22763 && field_22764 && click.method_74245() == 0 && isMouseOver(click.comp_4798(), click.comp_4799())) {
            onClick(click);
            return true;
        }
        return false;
    }

    public void onClick(class_11909 click) {
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        // Only the rectangle is tested here, whereas the game's widget also requires the widget to
        // be active and visible.
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public void method_46421(int x) {
        this.x = x;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public void method_25358(int width) {
        this.width = width;
    }

    public int method_55442() {
        return x + width;
    }

    public int method_55443() {
        return y + height;
    }

    public class_2561 method_25369() {
        return message;
    }
}
