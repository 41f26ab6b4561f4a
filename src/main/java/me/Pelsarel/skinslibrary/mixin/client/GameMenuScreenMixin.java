/*
 * Adds a Skins Library button to the class_433 screen after its method_25426 finishes; clicking it
 * opens a SkinLibraryScreen with this screen as parent. The button is placed by finding the
 * existing button labelled from the menu.disconnect key among the screen's children, copying its
 * size and x position and sitting just below it. Fixed sizes and positions are used when no such
 * button is found.
 */
package me.Pelsarel.skinslibrary.mixin.client;

import me.Pelsarel.skinslibrary.client.gui.SkinLibraryScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_433.class)
@Environment(EnvType.CLIENT)
public abstract class GameMenuScreenMixin extends class_437 {

    protected GameMenuScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void skinslib$addSkinsButton(CallbackInfo ci) {
        class_4185 disconnectButton = null;
        // Matching compares each button's displayed text with the string built from the
        // menu.disconnect key, so a button with any other text is not found and the fallback
        // values apply.
        String disconnectLabel = class_2561.method_43471("menu.disconnect").getString();

        for (class_364 child : this.method_25396()) {
            if (child instanceof class_4185 candidate && candidate.method_25369().getString().equals(disconnectLabel)) {
                disconnectButton = candidate;
                break;
            }
        }

        int buttonWidth = disconnectButton != null ? disconnectButton.method_25368() : 96;
        int buttonHeight = disconnectButton != null ? disconnectButton.method_25364() : 20;
        int x = disconnectButton != null ? disconnectButton.method_46426() : this.field_22789 / 2 - buttonWidth / 2;
        // Example: a matching button at y 120 with height 20 puts the new one at y 144, leaving a
        // 4-pixel gap; without it, a 400-high screen gives 400 / 4 + 144 = 244.
        int y = disconnectButton != null ? disconnectButton.method_46427() + disconnectButton.method_25364() + 4 : this.field_22790 / 4 + 144;

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Skins Library"),
                button -> {
                    // field_22787 is read at click time; if it is null the click does nothing.
                    class_310 client = this.field_22787;

                    if (client != null) {
                        client.method_1507(new SkinLibraryScreen(this));
                    }
                }
        ).method_46434(x, y, buttonWidth, buttonHeight).method_46431());
    }
}
