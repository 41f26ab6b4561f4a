package net.minecraft;

/** Stand-in for the game's EntityModelLayers: the wide (field_27577) and slim (field_27581) player layers. */
public final class class_5602 {
    public static final class_5601 field_27577 = new class_5601("player");
    public static final class_5601 field_27581 = new class_5601("player_slim");

    private class_5602() {
    }
}
