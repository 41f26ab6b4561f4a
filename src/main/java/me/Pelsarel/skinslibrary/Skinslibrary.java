/*
 * Common mod entrypoint whose initialization hook is empty; the mod's setup runs in the client
 * entrypoint instead.
 */
package me.Pelsarel.skinslibrary;

import net.fabricmc.api.ModInitializer;

public class Skinslibrary implements ModInitializer {

	@Override
	public void onInitialize() {
	}
}
