/*
 * Record for one saved skin in the library: its ids, where it came from, its file name and when it
 * was added.
 */
package me.Pelsarel.skinslibrary.client.skin;

import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record SkinLibraryEntry(
        String id,
        String displayName,
        String sourceType,
        String sourceValue,
        String fileName,
        long addedAt
) {
    /**
     * Returns null when the file name is null or blank, so callers must handle entries without a
     * file.
     */
    public Path resolveIn(Path skinDirectory) {
        if (this.fileName == null || this.fileName.isBlank()) {
            return null;
        }

        return skinDirectory.resolve(this.fileName);
    }
}
