package net.minecraft;

/**
 * Stand-in for the game's TextFieldWidget: typing appends at the end and Backspace removes the
 * last character, while focused, visible and editable.
 */
public class class_342 extends class_339 {
    private String text = "";
    private class_2561 placeholder = class_2561.method_43473();
    private boolean editable = true;
    private boolean drawsBackground = true;
    private int editableColor = 0xFFE0E0E0;
    private int uneditableColor = 0xFF707070;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    @Override
    public boolean charTyped(char character) {
        if (!isFocused() || !field_22764 || !editable) {
            return false;
        }
        // Any character is appended with no length cap, while the game's field inserts at the
        // cursor and stops at 32 characters by default.
        text += character;
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Only Backspace (GLFW key 259) is handled here; the game's field also handles Delete, the
        // arrows, Home, End and clipboard keys.
        if (!isFocused() || !field_22764 || input.comp_4795() != 259) {
            return false;
        }
        if (editable && !text.isEmpty()) {
            text = text.substring(0, text.length() - 1);
        }
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        if (drawsBackground) {
            context.method_25294(x - 1, y - 1, method_55442() + 1, method_55443() + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            context.method_25294(x, y, method_55442(), method_55443(), 0xFF000000);
        }
        int textY = y + (method_25364() - 8) / 2;
        if (text.isEmpty()) {
            if (!isFocused()) {
                context.method_27535(null, placeholder, x + 4, textY, 0xFF707070);
            }
        } else {
            context.method_27535(null, class_2561.method_43470(text + (isFocused() ? "_" : "")), x + 4, textY, editable ? editableColor : uneditableColor);
        }
    }

    @Override
    protected void method_47399(class_6382 builder) {
        method_37021(builder);
    }

    public String method_1882() {
        return text;
    }

    public void method_1852(String text) {
        this.text = text;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public void method_1858(boolean drawsBackground) {
        this.drawsBackground = drawsBackground;
    }

    public void method_1868(int color) {
        this.editableColor = color;
    }

    public void method_1860(int color) {
        this.uneditableColor = color;
    }

    /** The stand-in keeps no cursor (typing always appends), so there is nothing to move. */
    public void method_1872(boolean shiftKeyPressed) {
    }

    public void method_1862(boolean visible) {
        field_22764 = visible;
    }

    public void method_1888(boolean editable) {
        this.editable = editable;
    }
}
