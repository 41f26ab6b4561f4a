package net.minecraft;

import java.util.UUID;

/** Stand-in for the game's ClientPlayerEntity: the local player. */
public class class_746 extends class_742 {
    public class_746(UUID uuid) {
        super(uuid);
    }
}
