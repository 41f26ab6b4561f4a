package net.minecraft;

/** Stand-in for the game's KeyInput: a GLFW key code (256 Escape, 257 Enter, 259 Backspace). */
public record class_11908(int comp_4795) {
    public boolean method_74231() {
        return comp_4795 == 256;
    }
}
