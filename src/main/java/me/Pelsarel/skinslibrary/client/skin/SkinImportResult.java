/*
 * Outcome of importing a skin, holding a success flag, a message and, on success, the created
 * library entry and its texture id.
 */
package me.Pelsarel.skinslibrary.client.skin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public record SkinImportResult(boolean success, String message, SkinLibraryEntry entry, class_2960 textureId) {
    public static SkinImportResult success(String message, SkinLibraryEntry entry, class_2960 textureId) {
        return new SkinImportResult(true, message, entry, textureId);
    }

    /**
     * Error results leave entry and textureId null, so callers must check success before reading
     * them.
     */
    public static SkinImportResult error(String message) {
        return new SkinImportResult(false, message, null, null);
    }
}
