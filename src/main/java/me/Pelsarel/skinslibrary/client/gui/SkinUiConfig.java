/*
 * Holds the pixel sizes, offsets and ARGB colors for the skin screens as public static fields that
 * are not final, grouped into nested holder classes. AddSkinScreen reads the Background, Buttons
 * and AddSkin groups both during setup and on every render, so changing a value affects its next
 * frame or layout.
 */
package me.Pelsarel.skinslibrary.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Centralized GUI layout + color controls for the skin library screens.
 * Edit only this file to tweak spacing, panel sizes, and palette.
 */
@Environment(EnvType.CLIENT)
public final class SkinUiConfig {
    /**
     * Never instantiated; only the static fields of the nested holders are read.
     */
    private SkinUiConfig() {
    }

    @Environment(EnvType.CLIENT)
    public static final class OuterFrame {
        public static int xMargin = 10;
        public static int yMargin = 6;

        public static int borderColor = 0xFF181818;
        public static int borderThickness = 1;

    }

    @Environment(EnvType.CLIENT)
    public static final class Background {
        public static int gradientTop = 0xFF181818;
        public static int gradientBottom = 0xFF181818;
        public static int frameFill = 0xFF181818;
    }

    @Environment(EnvType.CLIENT)
    public static final class SkinCards {
        public static float sizeScale = 0.92f;
        public static float modelScaleFactor = 0.84f;
        public static int gap = 8;
        public static int textColor = 0xFFE8EDF5;
        public static int selectedFill   = 0xFF1A1D24;
        /**
         * Equal to normalFill, so a hovered card's fill is the same as a normal card's wherever
         * these values are used.
         */
        public static int hoveredFill    = 0xFF15181F;
        public static int normalFill     = 0xFF15181F;

        public static int selectedBorder = 0xFFFFFFFF;
        public static int selectedBorderThickness = 1;

        public static int previewInset = 0;
        public static int previewFill = 0;

        public static int minCardWidth = 110;
        public static int cardHeightLarge = 112;
        public static int cardHeightSmall = 100;
    }

    @Environment(EnvType.CLIENT)
    public static final class PanelDivider {
        public static int color = 0xFF232323;
        public static int thickness = 3;
    }

    @Environment(EnvType.CLIENT)
    public static final class PreviewBox {
        public static int borderColor = 0xFF232323;
        public static int borderThickness = 3;
        public static int fillColor = 0xFF181818;
        public static int modelAreaFill = 0xFF181818;
        public static int widthMin = 220;
        public static int widthMax = 420;

    }

    @Environment(EnvType.CLIENT)
    public static final class Buttons {
        public static int height = 20;
        public static int gap = 6;

        public static int bgNormal = 0xFF274673;
        public static int bgHover = 0xFF274673;
        public static int bgDisabled = 0xFF274673;
        public static int borderFocused = 0xFF86C3FF;
        public static int borderNormal = 0xFF2B3A4B;
        public static int textColor = 0xFFE6EEF8;
        public static int borderThickness = 0;
    }

    @Environment(EnvType.CLIENT)
    public static final class Title {
        public static int xOffset = 10;
        public static int yOffset = 8;
        public static int color = 0xFFDCE8F8;
    }

    @Environment(EnvType.CLIENT)
    public static final class Texts {
        public static int libraryLabelColor = 0xFFB3C4D9;
        public static int previewLabelColor = 0xFFE2ECFA;
        public static int cardNameColor = 0xFFE9EEF7;
        public static int previewNameColor = 0xFFE1EDFD;
        public static int statusColor = 0xFFD6E5F8;
        public static int emptyPreviewColor = 0xFFB6C6D8;
        public static int textureMissingColor = 0xFFB6C6D8;
        public static int searchPlaceholderColor = 0xFF90A6BD;
        public static int searchTextColor = 0xFFE6EEF8;
    }

    @Environment(EnvType.CLIENT)
    public static final class ControlBox {
        public static int xOffset = 0;
        public static int yOffset = 34;
        public static int rightPadding = 0;
        public static int bottomPadding = 12;

        public static int fillColor = 0xFF181818;
        public static int borderColor = 0xFF232323;
        public static int borderThickness = 3;

    }

    @Environment(EnvType.CLIENT)
    public static final class AddSkin {
        public static int panelMaxWidth = 560;
        public static int panelHorizontalMargin = 36;
        public static int panelHeight = 184;

        public static int panelFillColor = 0xFF181818;
        public static int panelBorderColor = 0xFF2A2A2E;
        /**
         * drawBorder paints inside the panel rectangle, so the border covers this many pixels of
         * the fill on every side.
         */
        public static int panelBorderThickness = 3;
        public static int panelTopHighlightHeight = 1;
        public static int panelTopHighlightColor = 0x14FFFFFF;

        public static int dividerXPadding = 16;
        /**
         * Both offsets are added to buttonTopY, which places the divider at 54 to 56 with the
         * defaults, 10 pixels above the first button row.
         */
        public static int dividerTopOffset = -10;
        public static int dividerBottomOffset = -8;
        public static int dividerColor = 0x22FFFFFF;

        public static int titleY = 9;
        public static int titleColor = 0xFFF2F2F2;

        public static int subtitleXPadding = 16;
        public static int subtitleY = 16;
        public static int subtitleColor = 0xFFB8BCC4;

        public static int fieldXPadding = 16;
        /**
         * fieldY + fieldHeight = 54, so the field ends exactly where the divider begins.
         */
        public static int fieldY = 32;
        public static int fieldHeight = 22;
        public static int fieldBgColor = 0xFF26354A;
        public static int fieldTextColor = 0xFFEAEEF5;
        public static int fieldPlaceholderColor = 0xFF9BA7B6;

        /**
         * With 20-high buttons and a spacing of 8, the rows start at 64, 92 and 120 and end at
         * 140, above the status line at panelHeight - statusBottomOffset = 170.
         */
        public static int buttonTopY = 64;
        public static int buttonSpacingY = 8;
        public static int buttonXPadding = 16;

        /**
         * Measured up from the bottom edge of the panel.
         */
        public static int statusBottomOffset = 14;
        public static int statusColor = 0xFFD6DEE9;

    }

}
