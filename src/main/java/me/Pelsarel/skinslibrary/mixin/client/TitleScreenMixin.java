/*
 * Extends class_442 after its method_25426 runs. It may first switch to a WelcomeScreen, then adds
 * a Skins Library button that opens SkinLibraryScreen with this screen as parent. When a button
 * whose text matches the menu.online key exists, widgets below it are pushed down and the new
 * button copies its size and sits just under it. Otherwise a 200 by 20 button is centred lower on
 * the screen.
 */
package me.Pelsarel.skinslibrary.mixin.client;

import me.Pelsarel.skinslibrary.client.SkinslibraryClient;
import me.Pelsarel.skinslibrary.client.gui.SkinLibraryScreen;
import me.Pelsarel.skinslibrary.client.gui.WelcomeScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_7077;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_442.class)
@Environment(EnvType.CLIENT)
public abstract class TitleScreenMixin extends class_437 {

    protected TitleScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void skinslib$addSkinsButton(CallbackInfo ci) {
        // consumeWelcomeMessage is called only when method_1551 is non-null, and the button setup
        // below still runs after the screen switch.
        if (class_310.method_1551() != null && SkinslibraryClient.SKIN_LIBRARY_MANAGER.consumeWelcomeMessage()) {
            class_310.method_1551().method_1507(new WelcomeScreen(this));
        }

        String realmsLabel = class_2561.method_43471("menu.online").getString();
        class_4185 realmsButton = null;

        for (class_364 child : this.method_25396()) {
            if (child instanceof class_4185 candidate && candidate.method_25369().getString().equals(realmsLabel)) {
                realmsButton = candidate;
                break;
            }
        }

        int x;
        int y;
        int width;
        int height;

        if (realmsButton != null) {
            // Shift widgets below the realms button down to make room for the new button
            for (class_364 child : this.method_25396()) {
                // Each class_339 whose y is strictly greater than the found button's moves down 24
                // pixels, so the found button and widgets on its row stay put. class_7077 widgets
                // are left in place.
                if (child instanceof class_339 widget && !(widget instanceof class_7077) && widget.method_46427() > realmsButton.method_46427()) {
                    widget.method_46419(widget.method_46427() + 24);
                }
            }

            x = realmsButton.method_46426();
            // Example: a found button at y 132 with height 20 gives y 156, the slot a widget
            // previously at 156 vacated when it moved to 180.
            y = realmsButton.method_46427() + realmsButton.method_25364() + 4;
            width = realmsButton.method_25368();
            height = realmsButton.method_25364();
        } else {
            width = 200;
            height = 20;
            x = this.field_22789 / 2 - width / 2;
            // Fallback example: a 240-high screen gives y 240 / 4 + 120 = 180, with x centring the
            // 200-wide button.
            y = this.field_22790 / 4 + 120;
        }

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Skins Library"),
                button -> {
                    class_310 client = this.field_22787;

                    if (client != null) {
                        client.method_1507(new SkinLibraryScreen(this));
                    }
                }
        ).method_46434(x, y, width, height).method_46431());
    }
}
