package net.minecraft;

/** Stand-in for the game's Element: the input events a screen hands to its children. */
public interface class_364 {
    default boolean method_25402(class_11909 click, boolean doubled) {
        return false;
    }

    default boolean method_25406(class_11909 click) {
        return false;
    }

    default boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        return false;
    }

    default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    default boolean method_25404(class_11908 input) {
        return false;
    }

    default boolean charTyped(char character) {
        return false;
    }

    /**
     * This stub gives focus an empty default body, whereas the game's Element declares setFocused
     * with no body, so each element must implement it.
     */
    default void method_25365(boolean focused) {
    }
}
