/*
 * Client entrypoint that owns the skin library manager and calls its initialize method once when
 * the client mod loads.
 */
package me.Pelsarel.skinslibrary.client;

import me.Pelsarel.skinslibrary.client.skin.SkinLibraryManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class SkinslibraryClient implements ClientModInitializer {
    /**
     * Static so screens such as AddSkinScreen reach this one instance directly, without it being
     * passed to them; it is created when the class loads, before initialize runs.
     */
    public static final SkinLibraryManager SKIN_LIBRARY_MANAGER = new SkinLibraryManager();

	@Override
	public void onInitializeClient() {
        SKIN_LIBRARY_MANAGER.initialize();
	}
}
