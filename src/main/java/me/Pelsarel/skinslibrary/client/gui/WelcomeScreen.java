/*
 * Message screen that fills the whole screen with a dark overlay, draws a fixed 240x140 box
 * centered on it with five centered lines of thank-you text, and offers one OK button that returns
 * to the parent screen.
 */
package me.Pelsarel.skinslibrary.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class WelcomeScreen extends class_437 {
    private final class_437 parent;

    public WelcomeScreen(class_437 parent) {
        super(class_2561.method_43470("SkinsLib"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // These box dimensions are repeated in the render method; change both together, or the OK
        // button will no longer sit inside the drawn box.
        int w = 240;
        int h = 140;
        int y = (this.field_22790 - h) / 2;
        int btnW = 80;
        int btnH = 20;
        int btnX = this.field_22789 / 2 - btnW / 2;
        // The button sits 26 pixels above the box bottom, leaving 6 pixels below it; on a 240-high
        // screen the box top is 50 and the button spans 164 to 184.
        int btnY = y + h - 26;

        this.method_37063(class_4185.method_46430(class_2561.method_43470("OK"), b -> this.method_25419())
                .method_46434(btnX, btnY, btnW, btnH)
                .method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int w = 240;
        int h = 140;
        int x = (this.field_22789 - w) / 2;
        int y = (this.field_22790 - h) / 2;

        // The overlay and box are painted before the text, and the superclass draws the widgets
        // last, so the OK button stays on top.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xCC000000);
        context.method_25294(x, y, x + w, y + h, 0xEE1C212C);

        context.method_27534(this.field_22793, class_2561.method_43470("Thank you for using SkinsLib."), x + w / 2, y + 20, 0xFFE7EEF7);
        context.method_27534(this.field_22793, class_2561.method_43470("You are my favorite SkinsLib user."), x + w / 2, y + 40, 0xFFE7EEF7);
        context.method_27534(this.field_22793, class_2561.method_43470("( Just don't tell the others, please )"), x + w / 2, y + 60, 0xFFAEC0D6);
        context.method_27534(this.field_22793, class_2561.method_43470("This mod was highly inspired"), x + w / 2, y + 82, 0xFFE7EEF7);
        context.method_27534(this.field_22793, class_2561.method_43470("by essential`s design. -Marlowe"), x + w / 2, y + 96, 0xFFE7EEF7);

        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }
}
