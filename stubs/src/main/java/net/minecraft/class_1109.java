package net.minecraft;

/** Stand-in for the game's PositionedSoundInstance: a sound with volume and pitch. */
public record class_1109(class_3414 sound, float volume, float pitch) {
    public static class_1109 method_47978(class_3414 sound, float pitch) {
        return new class_1109(sound, 0.25F, pitch);
    }
}
