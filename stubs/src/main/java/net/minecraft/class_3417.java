package net.minecraft;

/** Stand-in for the game's SoundEvents: the two sounds the mod plays. */
public final class class_3417 {
    public static final class_3414 field_15015 = new class_3414("ui.button.click");
    public static final class_3414 field_14627 = new class_3414("entity.experience_orb.pickup");

    private class_3417() {
    }
}
