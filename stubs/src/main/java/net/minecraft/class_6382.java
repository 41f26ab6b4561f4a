package net.minecraft;

/** Stand-in for the game's NarrationMessageBuilder; the stand-in narrates nothing. */
public interface class_6382 {
}
