package net.minecraft;

import java.util.UUID;

/** Stand-in for the game's Session: uuid and access token (null when the launcher gave none). */
public class class_320 {
    private final UUID uuid;
    private final String accessToken;

    public class_320(UUID uuid, String accessToken) {
        this.uuid = uuid;
        this.accessToken = accessToken;
    }

    public UUID method_44717() {
        return uuid;
    }

    public String method_1674() {
        return accessToken;
    }
}
