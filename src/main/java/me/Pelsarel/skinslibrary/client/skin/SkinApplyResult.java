/*
 * Immutable outcome of applying a skin: a success flag plus a message, built through the success
 * and error factories.
 */
package me.Pelsarel.skinslibrary.client.skin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record SkinApplyResult(boolean success, String message) {
    public static SkinApplyResult success(String message) {
        return new SkinApplyResult(true, message);
    }

    public static SkinApplyResult error(String message) {
        return new SkinApplyResult(false, message);
    }
}
