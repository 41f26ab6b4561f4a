/*
 * Mixin that replaces the skin textures returned by method_52814 on class_742 instances. It acts
 * only for the entity whose method_5667 equals that of client.field_1724, and only while the
 * library manager reports an active skin.
 */
package me.Pelsarel.skinslibrary.mixin.client;

import me.Pelsarel.skinslibrary.client.SkinslibraryClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_742.class)
@Environment(EnvType.CLIENT)
public abstract class AbstractClientPlayerEntityMixin {

    @Inject(method = "method_52814", at = @At("HEAD"), cancellable = true)
    private void skinslib$overrideLocalPlayerSkin(CallbackInfoReturnable<class_8685> cir) {
        class_310 client = class_310.method_1551();

        // Until client.field_1724 is set there is nothing to compare against, so the original
        // method runs unchanged.
        if (client.field_1724 == null) {
            return;
        }

        class_742 self = (class_742) (Object) this;

        if (!self.method_5667().equals(client.field_1724.method_5667())) {
            return;
        }

        class_8685 activeSkin = SkinslibraryClient.SKIN_LIBRARY_MANAGER.getActiveSkinTextures();

        // With no active skin the callback is left uncancelled and the game's own result is
        // returned.
        if (activeSkin != null) {
            cir.setReturnValue(activeSkin);
        }
    }
}
