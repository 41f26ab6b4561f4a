package net.minecraft;

import java.util.UUID;

/** Stand-in for the game's AbstractClientPlayerEntity: a uuid, the default skin, sounds. */
public class class_742 {
    private final UUID uuid;

    public class_742(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }

    /** Every player of the stand-in wears the wide Steve skin by default. */
    public class_8685 method_52814() {
        class_2960 steve = class_2960.method_60656("textures/entity/player/wide/steve.png");
        return class_8685.method_74884(new class_12079.class_10726(steve, steve), null, null, class_7920.field_41123);
    }

    public void method_5783(class_3414 sound, float volume, float pitch) {
        System.out.println("sound " + sound.id() + " volume " + volume + " pitch " + pitch + " (player)");
    }
}
