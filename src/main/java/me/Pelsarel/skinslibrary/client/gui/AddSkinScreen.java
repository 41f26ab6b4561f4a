/*
 * Screen that lets the user import a skin either by typing a username or by picking a PNG file,
 * handing both requests to the shared skin library manager. The setup method lays out a centered
 * panel with a text field and three flat buttons, and the render method redraws that panel from
 * the same position helpers so the drawn background lines up with the widgets. Both imports report
 * back through one callback, which shows the result message, plays a sound and, on success, opens
 * the library screen. Closing returns to the parent screen.
 */
package me.Pelsarel.skinslibrary.client.gui;

import me.Pelsarel.skinslibrary.client.SkinslibraryClient;
import me.Pelsarel.skinslibrary.client.gui.SkinUiConfig.AddSkin;
import me.Pelsarel.skinslibrary.client.gui.SkinUiConfig.Background;
import me.Pelsarel.skinslibrary.client.gui.SkinUiConfig.Buttons;
import me.Pelsarel.skinslibrary.client.skin.SkinImportResult;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_6382;

@Environment(EnvType.CLIENT)
public class AddSkinScreen extends class_437 {
    /**
     * Target of the close method, and also the parent given to the library screen after a
     * successful import.
     */
    private final class_437 parent;
    /**
     * Created in the setup method and null before it, which is why the render method checks it
     * before reading its text.
     */
    private class_342 usernameField;
    /**
     * Drawn near the panel bottom only when not blank; it is set just before each import starts
     * and then replaced by the result message.
     */
    private String statusMessage = "";

    public AddSkinScreen(class_437 parent) {
        super(class_2561.method_43470("Add Skin"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int boxWidth = panelWidth();
        int x = panelX();
        int y = panelY();

        // The field spans the panel minus padding on both sides: on a 600-wide screen the panel is
        // min(560, 564) = 560 wide at x = 20, so the field starts at 36 and is 528 wide.
        this.usernameField = new class_342(this.field_22793, x + AddSkin.fieldXPadding, y + AddSkin.fieldY, boxWidth - (AddSkin.fieldXPadding * 2), AddSkin.fieldHeight, class_2561.method_43470("Username"));
        this.usernameField.method_47404(class_2561.method_43470("Minecraft username"));
        this.usernameField.method_1858(false);
        this.usernameField.method_1868(AddSkin.fieldTextColor);
        this.usernameField.method_1860(AddSkin.fieldTextColor);
        this.method_37063(this.usernameField);
        this.method_48265(this.usernameField);

        int buttonX = x + AddSkin.buttonXPadding;
        int buttonW = boxWidth - (AddSkin.buttonXPadding * 2);
        // Rows stack downward, each one button height plus spacing below the previous one; with
        // the defaults they start at y+64, y+92 and y+120.
        int row1Y = y + AddSkin.buttonTopY;
        int row2Y = row1Y + Buttons.height + AddSkin.buttonSpacingY;
        int row3Y = row2Y + Buttons.height + AddSkin.buttonSpacingY;

        this.method_37063(new FlatButton(buttonX, row1Y, buttonW, Buttons.height, class_2561.method_43470("Add By Username"), () -> {
            // The username is passed exactly as typed; this screen neither trims it nor checks it
            // for blanks.
            String username = this.usernameField.method_1882();
            // The status is set before the call, so a callback that runs at once simply overwrites
            // it with the result message.
            this.statusMessage = "Importing username skin...";
            SkinslibraryClient.SKIN_LIBRARY_MANAGER.importByUsername(username, this::handleImportResult);
        }));

        this.method_37063(new FlatButton(buttonX, row2Y, buttonW, Buttons.height, class_2561.method_43470("Add From PNG"), () -> {
            this.statusMessage = "Waiting for file selection...";
            SkinslibraryClient.SKIN_LIBRARY_MANAGER.importFromFile(this::handleImportResult);
        }));

        // Back reuses the close method, so it returns to the parent exactly as closing does.
        this.method_37063(new FlatButton(buttonX, row3Y, buttonW, Buttons.height, class_2561.method_43470("Back"), this::method_25419));
    }

    /**
     * Shared callback for both import paths. On failure the screen stays open and shows the
     * message; on success it is replaced by a new library screen whose parent is this screen's own
     * parent rather than this screen.
     */
    private void handleImportResult(SkinImportResult result) {
        this.statusMessage = result.message();
        this.playUiClickSound();
        if (result.success() && this.field_22787 != null) {
            this.field_22787.method_1507(new SkinLibraryScreen(this.parent));
        }
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int boxWidth = this.panelWidth();
        int boxHeight = AddSkin.panelHeight;
        int x = this.panelX();
        int y = this.panelY();

        context.method_25296(0, 0, this.field_22789, this.field_22790, Background.gradientTop, Background.gradientBottom);

        context.method_25294(x, y, x + boxWidth, y + boxHeight, AddSkin.panelFillColor);
        context.method_25294(x, y, x + boxWidth, y + AddSkin.panelTopHighlightHeight, AddSkin.panelTopHighlightColor);
        this.drawBorder(context, x, y, boxWidth, boxHeight, AddSkin.panelBorderColor, AddSkin.panelBorderThickness);

        // The negative offsets put the divider just above the first button row; with the defaults
        // it covers y+54 to y+56 and is inset 16 from each side of the panel.
        context.method_25294(x + AddSkin.dividerXPadding, y + AddSkin.buttonTopY + AddSkin.dividerTopOffset, x + boxWidth - AddSkin.dividerXPadding, y + AddSkin.buttonTopY + AddSkin.dividerBottomOffset, AddSkin.dividerColor);

        int fieldX = x + AddSkin.fieldXPadding;
        int fieldY = y + AddSkin.fieldY;
        int fieldW = boxWidth - (AddSkin.fieldXPadding * 2);
        int fieldH = AddSkin.fieldHeight;
        context.method_25294(fieldX, fieldY, fieldX + fieldW, fieldY + fieldH, AddSkin.fieldBgColor);
        // A centered placeholder is drawn here only while the field's text is null or blank.
        if (this.usernameField != null && (this.usernameField.method_1882() == null || this.usernameField.method_1882().isBlank())) {
            // Centers the text vertically in the field using the font's line height, then moves it
            // down one pixel.
            int textY = fieldY + ((fieldH - this.field_22793.field_2000) / 2) + 1;
            context.method_27534(this.field_22793, class_2561.method_43470("Minecraft username"), fieldX + (fieldW / 2), textY, AddSkin.fieldPlaceholderColor);
        }

        // The title is centered on the screen width, which is also the panel center because the
        // panel is centered horizontally; the subtitle is left-aligned inside the panel.
        context.method_27534(this.field_22793, class_2561.method_43470("Add Skin"), this.field_22789 / 2, y + AddSkin.titleY, AddSkin.titleColor);
        context.method_27535(this.field_22793, class_2561.method_43470("Import by username or local PNG"), x + AddSkin.subtitleXPadding, y + AddSkin.subtitleY, AddSkin.subtitleColor);

        super.method_25394(context, mouseX, mouseY, delta);

        if (!this.statusMessage.isBlank()) {
            // Placed above the panel bottom; with a panel height of 184 and an offset of 14, it
            // sits 170 below the panel top.
            context.method_27534(this.field_22793, class_2561.method_43470(this.statusMessage), this.field_22789 / 2, y + boxHeight - AddSkin.statusBottomOffset, AddSkin.statusColor);
        }
    }

    /**
     * Used by both setup and render so that widgets and drawing agree. The width is capped at
     * panelMaxWidth; otherwise it leaves panelHorizontalMargin in total around the panel, so a
     * 400-wide screen gives 364.
     */
    private int panelWidth() {
        return Math.min(AddSkin.panelMaxWidth, this.field_22789 - AddSkin.panelHorizontalMargin);
    }

    private int panelX() {
        return (this.field_22789 - this.panelWidth()) / 2;
    }

    private int panelY() {
        return (this.field_22790 - AddSkin.panelHeight) / 2;
    }

    /**
     * Paints four strips inside the rectangle: full-width top and bottom bands, then left and
     * right bands only between them so the corners are not painted twice. A thickness below 1 is
     * raised to 1.
     */
    private void drawBorder(class_332 context, int x, int y, int width, int height, int color, int thickness) {
        int t = Math.max(1, thickness);
        context.method_25294(x, y, x + width, y + t, color);
        context.method_25294(x, y + height - t, x + width, y + height, color);
        context.method_25294(x, y + t, x + t, y + height - t, color);
        context.method_25294(x + width - t, y + t, x + width, y + height - t, color);
    }

    /**
     * Called both when a flat button is pressed and when an import result arrives, so a single
     * import plays the sound twice; does nothing without a client.
     */
    private void playUiClickSound() {
        if (this.field_22787 != null) {
            this.field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
        }
    }

    @Environment(EnvType.CLIENT)
    private class FlatButton extends class_339 {
        private final Runnable onPress;

        FlatButton(int x, int y, int width, int height, class_2561 message, Runnable onPress) {
            super(x, y, width, height, message);
            this.onPress = onPress;
        }

        @Override
        public boolean method_25402(class_11909 click, boolean doubleClick) {
            // The same flag selects bgDisabled when drawing; while it is off, clicks are not
            // consumed.
            if (!this.field_22763) {
                return false;
            }
            double mouseX = click.comp_4798();
            double mouseY = click.comp_4799();
            // The bounds test uses >= and <= at both ends, so edge pixels count as hits; the
            // click's mouse button and the doubleClick flag are not examined.
            boolean hit = mouseX >= this.method_46426() && mouseX <= this.method_55442()
                    && mouseY >= this.method_46427() && mouseY <= this.method_55443();
            if (hit && this.onPress != null) {
                AddSkinScreen.this.playUiClickSound();
                this.onPress.run();
                return true;
            }
            return false;
        }

        @Override
        protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            boolean hover = mouseX >= this.method_46426() && mouseX <= this.method_55442()
                    && mouseY >= this.method_46427() && mouseY <= this.method_55443();
            // With the current config all three colors are equal, so hovered and disabled buttons
            // look the same as normal ones.
            int bg = !this.field_22763 ? Buttons.bgDisabled : (hover ? Buttons.bgHover : Buttons.bgNormal);
            context.method_25294(this.method_46426(), this.method_46427(), this.method_46426() + this.method_25368(), this.method_46427() + this.method_25364(), bg);
            // Assumes text 8 pixels high and adds a one-pixel nudge; a 20-high button puts the
            // label 7 pixels below its top.
            int textY = this.method_46427() + (this.method_25364() - 8) / 2 + 1;
            context.method_27534(AddSkinScreen.this.field_22793, this.method_25369(), this.method_46426() + this.method_25368() / 2, textY, Buttons.textColor);
        }

        @Override
        protected void method_47399(class_6382 builder) {
            this.method_37021(builder);
        }
    }
}
