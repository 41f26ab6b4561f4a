package net.minecraft;

/** Stand-in for the game's SoundEvent: a sound id. */
public record class_3414(String id) {
}
