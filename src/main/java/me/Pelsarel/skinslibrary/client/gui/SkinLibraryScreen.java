/*
 * Shows a skin library screen with two panels. On the left is a grid of skin cards, filtered by
 * the search text. On the right is a preview that renders the selected skin's model, which can be
 * turned by dragging. Every geometry helper recomputes its value from field_22789, field_22790 and
 * SkinUiConfig on each call, so drawing, hit testing, hover animation and scroll clamping all use
 * the same rectangles. The update override polls the search text and, every 1.5 s, has
 * SKIN_LIBRARY_MANAGER rescan folder skins, then refilters if the entry ids changed. Left-clicking
 * a card selects and applies it, right-clicking opens a delete menu, and dropping a .png opens a
 * naming prompt that imports the file.
 */
package me.Pelsarel.skinslibrary.client.gui;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import me.Pelsarel.skinslibrary.client.SkinslibraryClient;
import me.Pelsarel.skinslibrary.client.skin.SkinLibraryEntry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_412;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_5599;
import net.minecraft.class_5602;
import net.minecraft.class_591;
import net.minecraft.class_6382;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_7920;
import net.minecraft.class_8685;

@Environment(EnvType.CLIENT)
public class SkinLibraryScreen extends class_437 {

    /**
     * Drawn by drawSearchFieldBackground, centered in the box, only while the search text is
     * blank.
     */
    private static final class_2561 SEARCH_PLACEHOLDER = class_2561.method_43470("Search skins...");

    /**
     * The screen that method_25419 switches back to; the Back button calls method_25419.
     */
    private final class_437 parent;
    /**
     * Entries from the manager whose display name contains the query, kept in the manager's order.
     * Index i maps to row i / cols and column i % cols, and the same mapping is used when drawing,
     * in hover updates and in hit testing.
     */
    private final List<SkinLibraryEntry> filtered = new ArrayList<>();
    /**
     * Animation value from 0 to 1 for each entry id. updateHoverAnimations steps it and removes
     * ids that are no longer in filtered.
     */
    private final Map<String, Float> hoverProgress = new HashMap<>();
    /**
     * Both models are built in method_25426; each draw picks one from the texture's comp_1629
     * value.
     */
    private class_591 wideModel;
    private class_591 slimModel;
    /**
     * The card highlighted and previewed here. refilter clears it when the entry is filtered out,
     * then falls back to the manager's selected entry if that one is visible.
     */
    private SkinLibraryEntry selectedSkin;

    private class_342 searchField;
    private String lastSearch = "";
    /**
     * The context menu stores the raw click position. Drawing and click handling both clamp it to
     * stay 4 px inside the screen.
     */
    private boolean contextMenuOpen = false;
    private int contextMenuX = 0;
    private int contextMenuY = 0;
    private SkinLibraryEntry contextMenuEntry;
    /**
     * Wheel input moves targetScroll, which is then clamped. Each frame currentScroll closes 35%
     * of the remaining gap: with a target of 100 from 0 it goes 35, 57.75, 72.5 and so on.
     */
    private double targetScroll = 0;
    private double currentScroll = 0;
    /**
     * Base angles set by dragging. Pitch is kept within -50..50 by method_25403; yaw is not
     * bounded.
     */
    private float previewYaw = 24f;
    private float previewPitch = -8f;
    private boolean draggingPreview = false;
    /**
     * showStatus sets the countdown to 180 update calls; the message is cleared when the count
     * reaches zero.
     */
    private String statusMessage = "";
    private int statusTicks = 0;
    /**
     * Blocks a second reconnect while the delayed one is still pending. It is reset in every path
     * that ends the attempt.
     */
    private boolean reconnectInProgress = false;
    /**
     * Starts at 0, so the first update call already triggers a folder refresh.
     */
    private long lastAutoRefreshMs = 0L;
    /**
     * Hash of all entry ids, compared in the update override to detect that the library changed.
     */
    private int lastEntryFingerprint = 0;
    /**
     * Wall-clock time of the previous frame, used by consumeDeltaSeconds.
     */
    private long lastFrameTimeMs = System.currentTimeMillis();
    /**
     * Idle animation state, advanced only while not dragging; drawPreview adds it on top of
     * previewYaw and previewPitch.
     */
    private float idleSpinDegrees = 0f;
    private float idleBobTime = 0f;
    /**
     * The drop prompt is modal: while dropPromptOpen is true, clicks, scrolling and the two
     * confirm/close keys are handled only by the prompt.
     */
    private Path pendingDropPath;
    private class_342 dropNameField;
    private boolean dropPromptOpen = false;

    public SkinLibraryScreen(class_437 parent) {
        super(class_2561.method_43470("Skins"));
        this.parent = parent;
    }

    /**
     * Builds both player models and the widgets from the current size. lastSearch is copied into
     * the new search field, so a rebuild keeps the query.
     */
    @Override
    protected void method_25426() {
        selectedSkin = SkinslibraryClient.SKIN_LIBRARY_MANAGER.getSelectedEntry();
        class_5599 models = field_22787.method_31974();
        wideModel = new class_591(models.method_32072(class_5602.field_27577), false);
        slimModel = new class_591(models.method_32072(class_5602.field_27581), true);

        int controlsX = leftPanelX() + 8;
        int controlsW = leftPanelW() - 16;
        int searchY = searchRowY();
        int topButtonsY = searchY - 4;

        int backW = 72;
        int addW = 122;
        int searchW = 156;
        int spacing = 8;

        // Controls are placed right to left from the frame's right edge. With that edge at 600:
        // Back at 518, Add at 518-8-122 = 388, search at 388-8-156 = 224.
        int backX = frameX() + frameW() - 10 - backW;
        int addX = backX - spacing - addW;
        int searchX = addX - spacing - searchW;
        // If the search box would start within 24 px of the left controls, it is pinned there. Its
        // width then shrinks to the room left before the Add button, but never below 100.
        if (searchX < controlsX + 24) {
            searchX = controlsX + 24;
            searchW = Math.max(100, addX - spacing - searchX);
        }

        searchField = new class_342(this.field_22793, searchX, topButtonsY, searchW, controlHeight(), class_2561.method_43470("Search"));
        searchField.method_47404(class_2561.method_43473());
        searchField.method_1858(false);
        // Restores the previous query into the new field.
        if (!lastSearch.isEmpty()) {
            searchField.method_1852(lastSearch);
            searchField.method_1872(false);
        }
        this.method_37063(searchField);

        // Add opens AddSkinScreen with this screen as its parent.
        this.method_37063(new FlatButton(addX, topButtonsY, addW, controlHeight(), class_2561.method_43470("+ Add Skin"), () -> {
            if (field_22787 != null) {
                field_22787.method_1507(new AddSkinScreen(this));
            }
        }));

        this.method_37063(new FlatButton(backX, topButtonsY, backW, controlHeight(), class_2561.method_43470("Back"), this::method_25419));
        // Refilters with a scroll reset, stores the fingerprint baseline so the next auto refresh
        // only refilters on a real change, and restarts the frame clock so the first frame's delta
        // is small.
        refilter(false);
        lastEntryFingerprint = computeEntryFingerprint();
        lastFrameTimeMs = System.currentTimeMillis();
    }

    /**
     * Counts down the status message, then watches for search and library changes.
     */
    @Override
    public void method_25393() {
        super.method_25393();
        if (statusTicks > 0) {
            statusTicks--;
            if (statusTicks == 0) {
                statusMessage = "";
            }
        }
        // Search changes are found by comparing the field text with lastSearch on each call; a
        // change refilters and scrolls back to the top.
        if (searchField != null) {
            String searchText = searchField.method_1882();
            if (!searchText.equals(lastSearch)) {
                lastSearch = searchText;
                refilter(false);
            }
        }

        // The wall-clock check runs at most once per 1500 ms. A changed fingerprint refilters with
        // keepScroll true, so the view stays where the user left it.
        long nowMs = System.currentTimeMillis();
        if (nowMs - lastAutoRefreshMs >= 1500L) {
            lastAutoRefreshMs = nowMs;
            SkinslibraryClient.SKIN_LIBRARY_MANAGER.refreshDefaultFolderSkins();
            int newFingerprint = computeEntryFingerprint();
            if (newFingerprint != lastEntryFingerprint) {
                lastEntryFingerprint = newFingerprint;
                refilter(true);
            }
        }
    }

    /**
     * The query is the trimmed text, lowercased with Locale.ROOT; an empty query keeps every
     * entry. Matching is a plain substring test on the lowercased display name, so "kni" matches
     * "Dark Knight".
     */
    private void refilter(boolean keepScroll) {
        String query = searchField == null ? "" : searchField.method_1882().trim().toLowerCase(Locale.ROOT);
        filtered.clear();
        for (SkinLibraryEntry entry : SkinslibraryClient.SKIN_LIBRARY_MANAGER.getEntries()) {
            if (!query.isEmpty() && !entry.displayName().toLowerCase(Locale.ROOT).contains(query)) {
                continue;
            }
            filtered.add(entry);
        }

        // Drops a selection hidden by the filter. The manager's selected entry is adopted only if
        // it is visible in filtered.
        if (selectedSkin != null && filtered.stream().noneMatch(e -> e.id().equals(selectedSkin.id()))) {
            selectedSkin = null;
        }
        if (selectedSkin == null) {
            SkinLibraryEntry current = SkinslibraryClient.SKIN_LIBRARY_MANAGER.getSelectedEntry();
            if (current != null && filtered.stream().anyMatch(e -> e.id().equals(current.id()))) {
                selectedSkin = current;
            }
        }

        // Sets the target to the top. currentScroll becomes min(current, 0), which clampScroll
        // then raises to 0, so the grid jumps to the top without easing.
        if (!keepScroll) {
            targetScroll = 0;
            currentScroll = Math.min(currentScroll, targetScroll);
        }

        // Also runs for keepScroll, because a shorter list can lower the maximum scroll.
        clampScroll();
    }

    /**
     * Per-frame drawing. Animation state and scroll easing are updated before anything is drawn.
     * Panels come before super so the registered widgets draw over them. The context menu, status
     * text and drop prompt come last so they cover everything else.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Call this once per frame only; a second call in the same frame would return about zero.
        float deltaSeconds = consumeDeltaSeconds();
        updateHoverAnimations(mouseX, mouseY, deltaSeconds);
        updatePreviewIdle(deltaSeconds);
        currentScroll += (targetScroll - currentScroll) * 0.35;

        drawLayout(context);
        drawSearchFieldBackground(context, mouseX, mouseY);
        drawSkinGrid(context, mouseX, mouseY);
        drawPreview(context);

        super.method_25394(context, mouseX, mouseY, delta);
        drawContextMenu(context, mouseX, mouseY);
        drawStatusMessage(context);
        drawDropPrompt(context, mouseX, mouseY);
    }

    /**
     * Paints the full-screen gradient, the frame, the title with the filtered count, the left
     * control box, the right preview box, the divider and the Library header.
     */
    private void drawLayout(class_332 context) {
        int fx = frameX();
        int fy = frameY();
        int fw = frameW();
        int fh = frameH();

        context.method_25296(0, 0, this.field_22789, this.field_22790, SkinUiConfig.Background.gradientTop, SkinUiConfig.Background.gradientBottom);
        context.method_25294(fx, fy, fx + fw, fy + fh, SkinUiConfig.Background.frameFill);
        drawBorder(context, fx, fy, fw, fh, SkinUiConfig.OuterFrame.borderColor, SkinUiConfig.OuterFrame.borderThickness);

        context.method_27535(this.field_22793, class_2561.method_43470("Skins (" + filtered.size() + ")"),
                fx + SkinUiConfig.Title.xOffset, fy + SkinUiConfig.Title.yOffset, SkinUiConfig.Title.color);

        int leftY = fy + SkinUiConfig.ControlBox.yOffset;
        int leftBottom = fy + fh - SkinUiConfig.ControlBox.bottomPadding;
        int leftStart = leftPanelX() + SkinUiConfig.ControlBox.xOffset;
        int leftEnd = leftPanelX() + leftPanelW() - SkinUiConfig.ControlBox.rightPadding;
        context.method_25294(leftStart, leftY, leftEnd, leftBottom, SkinUiConfig.ControlBox.fillColor);
        // The left box has no right edge and the preview box has no left edge. The divider drawn
        // at rightPanelX supplies their shared edge.
        drawBorderWithoutRight(context, leftPanelX(), leftY, leftPanelW(), fh - (SkinUiConfig.ControlBox.yOffset + SkinUiConfig.ControlBox.bottomPadding),
                SkinUiConfig.ControlBox.borderColor, SkinUiConfig.ControlBox.borderThickness);

        // The preview box starts 34 px below the frame top and ends 12 px above its bottom. Its
        // border height, fh-46, must match these offsets.
        int previewTop = fy + 34;
        int previewBottomPadding = 12;
        context.method_25294(rightPanelX(), previewTop, rightPanelX() + rightPanelW(), fy + fh - previewBottomPadding, SkinUiConfig.PreviewBox.fillColor);
        drawBorderWithoutLeft(context, rightPanelX(), previewTop, rightPanelW(), fh - (34 + previewBottomPadding),
                SkinUiConfig.PreviewBox.borderColor, SkinUiConfig.PreviewBox.borderThickness);

        drawVerticalDivider(context, rightPanelX(), leftY, leftBottom, SkinUiConfig.PanelDivider.color, SkinUiConfig.PanelDivider.thickness);
        drawLibraryHeader(context);
    }

    /**
     * Fills the search field's rectangle, then adds the placeholder when the text is null or
     * blank. It is drawn before super so the field draws on top.
     */
    private void drawSearchFieldBackground(class_332 context, int mouseX, int mouseY) {
        if (searchField == null) {
            return;
        }

        int x = searchField.method_46426();
        int y = searchField.method_46427();
        int w = searchField.method_25368();
        int h = searchField.method_25364();
        context.method_25294(x, y, x + w, y + h, SkinUiConfig.Buttons.bgNormal);

        String searchText = searchField.method_1882();
        if (searchText == null || searchText.isBlank()) {
            // Offsets the text by half of (h minus field_2000), plus one, inside the box.
            int textY = y + (h - this.field_22793.field_2000) / 2 + 1;
            context.method_27534(this.field_22793, SEARCH_PLACEHOLDER, x + w / 2, textY, SkinUiConfig.Texts.searchPlaceholderColor);
        }
    }

    /**
     * Draws only rows that overlap the grid view, using the same cell mapping as hitTestGrid and
     * updateHoverAnimations.
     */
    private void drawSkinGrid(class_332 context, int mouseX, int mouseY) {
        int gx = gridX();
        int gy = gridY();
        int gw = gridW();
        int gh = gridH();
        int cols = gridColumns();
        int cardW = cardWidth();
        int cardH = cardHeight();
        int rowH = rowHeight();
        int cardsStartX = cardsStartX();
        int gap = SkinUiConfig.SkinCards.gap;
        int previewInset = SkinUiConfig.SkinCards.previewInset;
        int borderThickness = SkinUiConfig.SkinCards.selectedBorderThickness;

        // method_44379 takes the grid rectangle and is paired with method_44380 at the end of the
        // method; both calls must stay paired.
        context.method_44379(gx, gy, gx + gw, gy + gh);

        // The y position subtracts the truncated currentScroll. With 3 columns, i = 7 lands in row
        // 2, column 1.
        for (int i = 0; i < filtered.size(); i++) {
            int row = i / cols;
            int col = i % cols;
            int x = cardsStartX + col * (cardW + gap);
            int y = gy + row * rowH - (int) currentScroll;
            // Skips only rows that lie fully above or below the view; rows that are partly visible
            // are still drawn.
            if (y + rowH < gy || y > gy + gh) {
                continue;
            }

            SkinLibraryEntry entry = filtered.get(i);
            boolean selected = selectedSkin != null && selectedSkin.id().equals(entry.id());
            boolean hovered = mouseX >= x && mouseX <= x + cardW && mouseY >= y && mouseY <= y + cardH;
            // If no progress is stored yet for this id, the card shows the instant hover state
            // instead.
            float hover = hoverProgress.getOrDefault(entry.id(), hovered ? 1f : 0f);

            int cardFill = lerpColor(SkinUiConfig.SkinCards.normalFill, SkinUiConfig.SkinCards.hoveredFill, hover);
            context.method_25294(x, y, x + cardW, y + cardH, cardFill);

            int px1 = x + previewInset;
            int py1 = y + previewInset;
            int px2 = x + cardW - previewInset;
            int py2 = y + cardH - previewInset;

            // The preview gradient moves at most 70% of the way toward the hover colors.
            int previewTop = lerpColor(0xFF1F1F1E, 0xFF23354A, hover * 0.7f);
            int previewBottom = lerpColor(0xFF2A2A2A, 0xFF2C4058, hover * 0.7f);
            context.method_25296(px1, py1, px2, py2, previewTop, previewBottom);

            // Glow alpha is 180×hover capped at 120, so hover 0.5 gives 90 and the cap is reached
            // near 0.67. The alpha is OR'd onto the RGB value 0x5FA7F2.
            int glowAlpha = Math.min(120, Math.round(180f * hover));
            if (glowAlpha > 0) {
                int glowColor = (glowAlpha << 24) | 0x5FA7F2;
                context.method_25294(x, y, x + cardW, y + cardH, glowColor);
            }

            class_8685 textures = SkinslibraryClient.SKIN_LIBRARY_MANAGER.getSkinTextures(entry);
            if (textures != null) {
                // The slim model is used when comp_1629 equals class_7920.field_41122, otherwise
                // the wide one.
                class_591 model = textures.comp_1629() == class_7920.field_41122 ? slimModel : wideModel;
                // Scale follows the preview's inner height. An 80 px inner height gives
                // 80×0.97/2.125 ≈ 36.5, then multiplied by modelScaleFactor.
                float modelScale = (float) (((py2 - py1) * 0.97 / 2.125) * SkinUiConfig.SkinCards.modelScaleFactor);
                context.method_70854(model, textures.comp_1626().comp_3627(), modelScale, -6f, 25f, -1.0625f, px1, py1, px2, py2);
            }

            // A selected border takes priority over the hover border. The hover border starts from
            // a color with a zero alpha byte, so it fades in, and it is skipped below 0.01.
            if (selected) {
                drawBorder(context, x, y, cardW, cardH, SkinUiConfig.SkinCards.selectedBorder, borderThickness);
            } else if (hover > 0.01f) {
                int hoverBorder = lerpColor(0x274A78, 0xFF4C89D8, hover);
                drawBorder(context, x, y, cardW, cardH, hoverBorder, borderThickness);
            }
            // The name sits in the 16 px strip that rowHeight adds below each card.
            context.method_27535(this.field_22793, class_2561.method_43470(entry.displayName()), x + 2, y + cardH + 3,
                    SkinUiConfig.Texts.cardNameColor);
        }

        context.method_44380();
    }

    /**
     * Draws the selected skin's model. If nothing is selected or its texture is missing, it falls
     * back to method_52814() on field_1724, and failing that shows "Texture not loaded".
     */
    private void drawPreview(class_332 context) {
        int px = previewX();
        int py = previewY();
        int pw = previewW();
        int ph = previewH();

        context.method_25294(px, py, px + pw, py + ph, SkinUiConfig.PreviewBox.modelAreaFill);

        class_8685 textures = selectedSkin == null ? null : SkinslibraryClient.SKIN_LIBRARY_MANAGER.getSkinTextures(selectedSkin);
        if (textures == null && field_22787 != null && field_22787.field_1724 != null) {
            textures = field_22787.field_1724.method_52814();
        }
        if (textures == null) {
            context.method_27534(this.field_22793, class_2561.method_43470("Texture not loaded"), px + pw / 2, py + ph / 2,
                    SkinUiConfig.Texts.textureMissingColor);
            return;
        }

        class_591 model = textures.comp_1629() == class_7920.field_41122 ? slimModel : wideModel;
        int inset = 8;
        int bottomInset = 10;
        int modelX1 = px + inset;
        int modelY1 = py + inset;
        int modelX2 = px + pw - inset;
        int modelY2 = py + ph - bottomInset;
        // Same height-based scale as the cards, but without modelScaleFactor.
        float modelScale = (float) ((modelY2 - modelY1) * 0.97 / 2.125);
        // Idle spin and bob (±3 added to pitch) are dropped while dragging, so the model follows
        // only the drag.
        float idleSpin = draggingPreview ? 0f : idleSpinDegrees;
        float idleBob = draggingPreview ? 0f : (float) Math.sin(idleBobTime) * 3f;
        context.method_44379(modelX1, modelY1, modelX2, modelY2);
        context.method_70854(model, textures.comp_1626().comp_3627(), modelScale, previewPitch + idleBob, previewYaw + idleSpin, -1.0625f, modelX1, modelY1, modelX2, modelY2);
        context.method_44380();

        String name = selectedSkin != null ? selectedSkin.displayName() : "Current Skin";
        context.method_27534(this.field_22793, class_2561.method_43470(name), px + pw / 2, py + ph - 14,
                SkinUiConfig.Texts.previewNameColor);
    }

    /**
     * Click routing. An open drop prompt swallows every click. Widgets then get the first chance.
     * An open context menu either handles the click or closes, and in that case the same click
     * still carries on to the grid.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (dropPromptOpen) {
            handleDropPromptClick(click);
            return true;
        }

        if (super.method_25402(click, doubled)) {
            return true;
        }

        if (contextMenuOpen) {
            if (handleContextMenuClick(click)) {
                return true;
            }
            contextMenuOpen = false;
            contextMenuEntry = null;
        }

        // Button 1 on a card opens its menu. Any button other than 0 or 1 is ignored.
        SkinLibraryEntry hit = hitTestGrid(click.comp_4798(), click.comp_4799());
        if (click.method_74245() == 1) {
            if (hit != null) {
                openContextMenu(hit, (int) click.comp_4798(), (int) click.comp_4799());
                return true;
            }
            return false;
        }

        if (click.method_74245() != 0) {
            return false;
        }

        // A press inside the preview starts rotation instead of selecting.
        if (isInPreview(click.comp_4798(), click.comp_4799())) {
            draggingPreview = true;
            return true;
        }

        // Selects the card locally and in the manager, then applies it to the account. The
        // callback reports the result and reconnects only on success.
        if (hit != null) {
            selectedSkin = hit;
            playSelectSound();
            SkinslibraryClient.SKIN_LIBRARY_MANAGER.selectSkin(hit.id());
            SkinslibraryClient.SKIN_LIBRARY_MANAGER.setActiveSkinId(hit.id());
            showStatus("Applying skin to Minecraft account...");
            SkinslibraryClient.SKIN_LIBRARY_MANAGER.applySkinToMinecraftAccount(hit.id(), result -> {
                showStatus(result.message());
                if (result.success()) {
                    reconnectIfOnServer();
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Any release ends preview dragging, wherever the pointer is.
     */
    @Override
    public boolean method_25406(class_11909 click) {
        draggingPreview = false;
        return super.method_25406(click);
    }

    /**
     * Drags rotate the preview at 2.5° per unit of offset: 10 to the right adds 25° of yaw, and 4
     * down lowers pitch by 10° within ±50.
     */
    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        if (draggingPreview) {
            previewYaw += (float) offsetX * 2.5f;
            previewPitch = Math.max(-50f, Math.min(50f, previewPitch - (float) offsetY * 2.5f));
            return true;
        }
        return super.method_25403(click, offsetX, offsetY);
    }

    /**
     * Inside the grid, each wheel unit moves the target by 28 px and is clamped at once; elsewhere
     * the event goes to super. The drop prompt blocks scrolling.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (dropPromptOpen) {
            return true;
        }
        if (isInGrid(mouseX, mouseY)) {
            targetScroll -= verticalAmount * 28.0;
            clampScroll();
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * While the prompt is open, keys 257/335 import and keys for which method_74231 is true close
     * the prompt; all other keys go to super.
     */
    @Override
    public boolean method_25404(class_11908 input) {
        if (dropPromptOpen) {
            int key = input.comp_4795();
            if (key == 257 || key == 335) { // Enter / Numpad Enter
                addDroppedSkin();
                return true;
            }
            if (input.method_74231()) {
                closeDropPrompt();
                return true;
            }
        }
        return super.method_25404(input);
    }

    /**
     * Only the first path ending in .png, checked case-insensitively, opens the prompt; null paths
     * and other files are skipped.
     */
    @Override
    public void method_29638(List<Path> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        for (Path path : paths) {
            if (path == null) {
                continue;
            }
            String fileName = path.getFileName().toString().toLowerCase(Locale.ROOT);
            if (fileName.endsWith(".png")) {
                openDropPrompt(path);
                break;
            }
        }
    }

    /**
     * Reconnects only when method_1562() and field_1687 are both non-null, no reconnect is
     * pending, and method_1558() gives a non-blank field_3761.
     */
    private void reconnectIfOnServer() {
        if (field_22787 == null || field_22787.method_1562() == null || field_22787.field_1687 == null) {
            return;
        }
        if (reconnectInProgress) {
            return;
        }

        class_642 info = field_22787.method_1558();
        if (info == null || info.field_3761 == null || info.field_3761.isBlank()) {
            return;
        }

        // The address is parsed first, so a parse exception leaves the connection alone and clears
        // the flag.
        try {
            class_639 address = class_639.method_2950(info.field_3761);
            reconnectInProgress = true;
            showStatus("Reconnecting to apply skin...");
            if (field_22787.method_1562() != null && field_22787.method_1562().method_48296() != null) {
                field_22787.method_1562().method_48296().method_10747(class_2561.method_43470("SkinsLib: reconnecting"));
            }
            // Waits 1400 ms on CompletableFuture's default delayed executor. The connect call is
            // then handed to field_22787.execute, and the finally block clears the flag even if it
            // throws.
            CompletableFuture.delayedExecutor(1400, TimeUnit.MILLISECONDS).execute(() -> {
                if (field_22787 != null) {
                    field_22787.execute(() -> {
                        try {
                            class_412.method_36877(new class_442(), field_22787, address, info, false, null);
                        } finally {
                            reconnectInProgress = false;
                        }
                    });
                } else {
                    reconnectInProgress = false;
                }
            });
        } catch (Exception ignored) {
            reconnectInProgress = false;
        }
    }

    /**
     * Maps a point to the card under it, or null. The point is converted into scrolled content
     * coordinates to find the column and row, then checked against that card's exact rectangle.
     */
    private SkinLibraryEntry hitTestGrid(double mouseX, double mouseY) {
        int gx = gridX();
        int gy = gridY();
        int gw = gridW();
        int gh = gridH();
        if (mouseX < gx || mouseX > gx + gw || mouseY < gy || mouseY > gy + gh) {
            return null;
        }

        int cols = gridColumns();
        int cardW = cardWidth();
        int cardH = cardHeight();
        int rowH = rowHeight();
        int cardsStartX = cardsStartX();
        int gap = SkinUiConfig.SkinCards.gap;
        // adjustedY is the distance from the top of the content, which includes the scroll offset.
        double adjustedY = mouseY + currentScroll - gy;
        int col = (int) ((mouseX - cardsStartX) / (cardW + gap));
        if (col < 0 || col >= cols) {
            return null;
        }

        int row = (int) (adjustedY / rowH);
        if (row < 0) {
            return null;
        }

        int index = row * cols + col;
        if (index < 0 || index >= filtered.size()) {
            return null;
        }

        int cellX = cardsStartX + col * (cardW + gap);
        int cellY = gy + row * rowH - (int) currentScroll;
        // Rejects points in the gaps and in the name strip. With the cards starting at x 100,
        // cardW 80 and gap 8, x 185 gives column 0, whose card spans 100..180, so the result is
        // null.
        if (!isPointInRect(mouseX, mouseY, cellX, cellY, cardW, cardH)) {
            return null;
        }
        return filtered.get(index);
    }

    /**
     * Caps both scroll values to the range 0..max. For example, 10 entries in 3 columns make 4
     * rows; with rowH 96 and gridH 250, max is 384-250 = 134.
     */
    private void clampScroll() {
        int cols = gridColumns();
        int rows = (int) Math.ceil((double) filtered.size() / cols);
        int contentHeight = rows * rowHeight();
        int viewHeight = gridH();
        // When the content is shorter than the view, max becomes 0 and the grid cannot scroll.
        int max = Math.max(0, contentHeight - viewHeight);
        if (targetScroll < 0) targetScroll = 0;
        if (targetScroll > max) targetScroll = max;
        if (currentScroll < 0) currentScroll = 0;
        if (currentScroll > max) currentScroll = max;
    }

    private boolean isInGrid(double x, double y) {
        return isPointInRect(x, y, gridX(), gridY(), gridW(), gridH());
    }

    private boolean isInPreview(double x, double y) {
        return isPointInRect(x, y, previewX(), previewY(), previewW(), previewH());
    }

    /**
     * Switches back to the parent screen; used by the Back button.
     */
    public void method_25419() {
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    /**
     * None of the geometry helpers cache anything, so they follow any change to field_22789 or
     * field_22790.
     */
    private int frameX() {
        return SkinUiConfig.OuterFrame.xMargin;
    }

    private int frameY() {
        return SkinUiConfig.OuterFrame.yMargin;
    }

    private int frameW() {
        return this.field_22789 - SkinUiConfig.OuterFrame.xMargin * 2;
    }

    private int frameH() {
        return this.field_22790 - SkinUiConfig.OuterFrame.yMargin * 2;
    }

    private int controlHeight() {
        return SkinUiConfig.Buttons.height;
    }

    private int controlGap() {
        return SkinUiConfig.Buttons.gap;
    }

    private int minLeftPanelWidth() {
        return 220;
    }

    private int searchRowY() {
        return frameY() + 12;
    }

    /**
     * Each control row stacks on the one before. With frameY 20, button height 20 and gap 4:
     * search row 32, action row 56, label 80, content 92.
     */
    private int actionRowY() {
        return searchRowY() + controlHeight() + controlGap();
    }

    private int libraryLabelY() {
        return actionRowY() + controlHeight() + 4;
    }

    private int contentTopY() {
        return libraryLabelY() + 12;
    }

    /**
     * Base width is 43% of a frame narrower than 780, otherwise 38%. It is capped by widthMax,
     * limited so the left panel keeps 220 plus an 8 px gap, and floored at minRight. With frameW
     * 700, widthMin 200 and widthMax 360 the result is 301.
     */
    private int rightPanelW() {
        int gap = 8;
        int base = (int) (frameW() * (frameW() < 780 ? 0.43 : 0.38));
        int minLeft = minLeftPanelWidth();
        int maxAllowed = Math.max(120, frameW() - minLeft - gap);

        int minRight = Math.min(SkinUiConfig.PreviewBox.widthMin, maxAllowed);
        if (minRight < 160) {
            minRight = Math.max(140, maxAllowed);
        }

        // minRight is applied last, so when minRight exceeds maxAllowed the floor wins.
        int clamped = Math.max(minRight, Math.min(SkinUiConfig.PreviewBox.widthMax, base));
        clamped = Math.min(clamped, maxAllowed);

        if (clamped < minRight) {
            clamped = minRight;
        }
        return clamped;
    }

    /**
     * The left and right panels plus 8 px fill the frame. The right panel ends 4 px inside the
     * frame's right edge.
     */
    private int leftPanelW() {
        return frameW() - rightPanelW() - 8;
    }

    private int leftPanelX() {
        return frameX() + 4;
    }

    private int rightPanelX() {
        return frameX() + leftPanelW() + 4;
    }

    /**
     * The grid is inset 10 px on each side of the left panel and stops 26 px above the frame
     * bottom.
     */
    private int gridX() {
        return leftPanelX() + 10;
    }

    private int gridY() {
        return contentTopY();
    }

    private int gridW() {
        return leftPanelW() - 20;
    }

    private int gridH() {
        return frameH() - (gridY() - frameY()) - 26;
    }

    /**
     * Column count is the grid width divided by the minimum card width plus the gap, kept between
     * 1 and 4. A 400 px grid with minCard 72 and gap 6 gives 400/78 = 5, capped to 4.
     */
    private int gridColumns() {
        int minCard = Math.max(72, Math.round(SkinUiConfig.SkinCards.minCardWidth * SkinUiConfig.SkinCards.sizeScale));
        int denom = Math.max(1, minCard + SkinUiConfig.SkinCards.gap);
        int cols = Math.max(1, gridW() / denom);
        return Math.min(4, cols);
    }

    /**
     * Splits the width left after the gaps evenly, scales it by sizeScale, and never goes below
     * the minimum card. For 400 px, 4 columns and gap 6: (400-18)/4 = 95.
     */
    private int cardWidth() {
        int cols = gridColumns();
        int available = gridW() - (cols - 1) * SkinUiConfig.SkinCards.gap;
        int base = available / Math.max(1, cols);
        int minCard = Math.max(72, Math.round(SkinUiConfig.SkinCards.minCardWidth * SkinUiConfig.SkinCards.sizeScale));
        return Math.max(minCard, Math.max(56, Math.round(base * SkinUiConfig.SkinCards.sizeScale)));
    }

    /**
     * Cards are square; rowHeight adds 16 px below each card for its name.
     */
    private int cardHeight() {
        return cardWidth();
    }

    private int rowHeight() {
        return cardHeight() + 16;
    }

    /**
     * Centers the cards in the grid. 4×95+18 = 398 in a 400 px grid starts 1 px in; if cards
     * overflow, they start at gridX.
     */
    private int cardsStartX() {
        int cols = gridColumns();
        int contentWidth = cols * cardWidth() + (cols - 1) * SkinUiConfig.SkinCards.gap;
        return gridX() + Math.max(0, (gridW() - contentWidth) / 2);
    }

    private int previewX() {
        return rightPanelX() + 10;
    }

    private int previewY() {
        return contentTopY();
    }

    private int previewW() {
        return rightPanelW() - 20;
    }

    /**
     * The preview area is inset 10 px on each side and stops 32 px above the frame bottom.
     */
    private int previewH() {
        return frameH() - (previewY() - frameY()) - 32;
    }

    private int previewLabelY() {
        return previewY() - 16;
    }

    /**
     * Draws four rectangles: full-width top and bottom bars, and side bars between them so corners
     * are not drawn twice. Thickness is at least 1.
     */
    private void drawBorder(class_332 context, int x, int y, int width, int height, int color, int thickness) {
        int t = Math.max(1, thickness);
        context.method_25294(x, y, x + width, y + t, color);
        context.method_25294(x, y + height - t, x + width, y + height, color);
        context.method_25294(x, y + t, x + t, y + height - t, color);
        context.method_25294(x + width - t, y + t, x + width, y + height - t, color);
    }

    private void drawBorderWithoutRight(class_332 context, int x, int y, int width, int height, int color, int thickness) {
        int t = Math.max(1, thickness);
        context.method_25294(x, y, x + width, y + t, color);
        context.method_25294(x, y + height - t, x + width, y + height, color);
        context.method_25294(x, y + t, x + t, y + height - t, color);
    }

    private void drawBorderWithoutLeft(class_332 context, int x, int y, int width, int height, int color, int thickness) {
        int t = Math.max(1, thickness);
        context.method_25294(x, y, x + width, y + t, color);
        context.method_25294(x, y + height - t, x + width, y + height, color);
        context.method_25294(x + width - t, y + t, x + width, y + height - t, color);
    }

    private void drawVerticalDivider(class_332 context, int x, int y1, int y2, int color, int thickness) {
        int t = Math.max(1, thickness);
        context.method_25294(x, y1, x + t, y2, color);
    }

    /**
     * Inclusive on every edge, so a card of width w responds across w+1 pixels. Cards, menus,
     * prompt buttons and FlatButton all share this test.
     */
    private static boolean isPointInRect(double px, double py, int x, int y, int w, int h) {
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }

    /**
     * On success the selection is re-read from the manager, since the deleted entry may have been
     * the selected one; the list then refilters with a scroll reset.
     */
    private void deleteEntry(SkinLibraryEntry toDelete) {
        if (toDelete == null) {
            return;
        }
        boolean deleted = SkinslibraryClient.SKIN_LIBRARY_MANAGER.deleteSkin(toDelete.id());
        if (deleted) {
            selectedSkin = SkinslibraryClient.SKIN_LIBRARY_MANAGER.getSelectedEntry();
            refilter(false);
        }
    }

    /**
     * Entries with sourceType builtin, builtin-folder or default-folder, and null entries, cannot
     * be deleted. Their menu still opens, but with grey text and no action.
     */
    private boolean isDeletable(SkinLibraryEntry entry) {
        return entry != null
                && !"builtin".equals(entry.sourceType())
                && !"builtin-folder".equals(entry.sourceType())
                && !"default-folder".equals(entry.sourceType());
    }

    /**
     * Null is treated as empty. A blank message gets 0 ticks and is never shown; any other message
     * lasts 180 update calls.
     */
    private void showStatus(String message) {
        statusMessage = message == null ? "" : message;
        statusTicks = statusMessage.isBlank() ? 0 : 180;
    }

    /**
     * Centered 6 px above the frame bottom, below the grid and preview areas.
     */
    private void drawStatusMessage(class_332 context) {
        if (statusMessage == null || statusMessage.isBlank()) {
            return;
        }
        int centerX = frameX() + frameW() / 2;
        int y = frameY() + frameH() - 6;
        context.method_27534(this.field_22793, class_2561.method_43470(statusMessage), centerX, y, SkinUiConfig.Texts.statusColor);
    }

    /**
     * Draws a centered 320×130 box over a dimmed screen; on a width of 854 it starts at x 267.
     * handleDropPromptClick repeats these constants, so any change must be made in both places.
     */
    private void drawDropPrompt(class_332 context, int mouseX, int mouseY) {
        if (!dropPromptOpen) {
            return;
        }
        int w = 320;
        int h = 130;
        int x = (this.field_22789 - w) / 2;
        int y = (this.field_22790 - h) / 2;

        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x88000000);
        context.method_25294(x, y, x + w, y + h, 0xEE1A1F29);
        drawBorder(context, x, y, w, h, 0xFF334255, 2);
        context.method_27534(this.field_22793, class_2561.method_43470("Add dropped skin"), x + w / 2, y + 10, 0xFFE7EEF7);

        if (pendingDropPath != null) {
            String fileName = pendingDropPath.getFileName().toString();
            context.method_27534(this.field_22793, class_2561.method_43470(fileName), x + w / 2, y + 26, 0xFFAFC0D6);
        }

        int fieldX = x + 18;
        int fieldY = y + 44;
        int fieldW = w - 36;
        int fieldH = 20;
        context.method_25294(fieldX, fieldY, fieldX + fieldW, fieldY + fieldH, 0xFF233145);
        // The name field is moved into the box and drawn here every frame, after everything else.
        if (dropNameField != null) {
            dropNameField.method_46421(fieldX + 4);
            dropNameField.method_46419(fieldY + 2);
            dropNameField.method_25358(fieldW - 8);
            dropNameField.method_25394(context, mouseX, mouseY, 0f);
        }

        int btnW = 92;
        int btnH = 20;
        int gap = 12;
        int btnY = y + h - 28;
        // Two 92 px buttons sit around the center with 12 px between them: Add ends 6 px left of
        // center and Cancel starts 6 px right of it.
        int confirmX = x + w / 2 - gap / 2 - btnW;
        int cancelX = x + w / 2 + gap / 2;

        boolean hoverConfirm = isPointInRect(mouseX, mouseY, confirmX, btnY, btnW, btnH);
        boolean hoverCancel = isPointInRect(mouseX, mouseY, cancelX, btnY, btnW, btnH);
        int confirmColor = hoverConfirm ? SkinUiConfig.Buttons.bgHover : SkinUiConfig.Buttons.bgNormal;
        int cancelColor = hoverCancel ? 0xFF3C3E45 : 0xFF2E3036;

        context.method_25294(confirmX, btnY, confirmX + btnW, btnY + btnH, confirmColor);
        context.method_25294(cancelX, btnY, cancelX + btnW, btnY + btnH, cancelColor);
        context.method_27534(this.field_22793, class_2561.method_43470("Add"), confirmX + btnW / 2, btnY + 6, SkinUiConfig.Buttons.textColor);
        context.method_27534(this.field_22793, class_2561.method_43470("Cancel"), cancelX + btnW / 2, btnY + 6, 0xFFE5EBF4);
    }

    /**
     * The name field gets the click first and takes focus, then the Add and Cancel buttons. A miss
     * returns false, but method_25402 returns true either way.
     */
    private boolean handleDropPromptClick(class_11909 click) {
        if (!dropPromptOpen) {
            return false;
        }
        if (dropNameField != null && dropNameField.method_25402(click, false)) {
            this.method_25395(dropNameField);
            return true;
        }

        int w = 320;
        int h = 130;
        int x = (this.field_22789 - w) / 2;
        int y = (this.field_22790 - h) / 2;
        int btnW = 92;
        int btnH = 20;
        int gap = 12;
        int btnY = y + h - 28;
        int confirmX = x + w / 2 - gap / 2 - btnW;
        int cancelX = x + w / 2 + gap / 2;

        if (isPointInRect(click.comp_4798(), click.comp_4799(), confirmX, btnY, btnW, btnH)) {
            addDroppedSkin();
            return true;
        }
        if (isPointInRect(click.comp_4798(), click.comp_4799(), cancelX, btnY, btnW, btnH)) {
            closeDropPrompt();
            return true;
        }
        return false;
    }

    /**
     * The name field is created and registered once, on the first drop, and reused after that.
     * Each open refills it with the suggested name, focuses it and unfocuses the search field.
     */
    private void openDropPrompt(Path path) {
        pendingDropPath = path;
        String suggestion = humanize(path.getFileName().toString());
        if (dropNameField == null) {
            dropNameField = new class_342(this.field_22793, 0, 0, 10, 10, class_2561.method_43470("Name"));
            dropNameField.method_1858(false);
            this.method_37063(dropNameField);
        }
        dropNameField.method_1852(suggestion);
        dropNameField.method_1862(true);
        dropNameField.method_1888(true);
        dropNameField.method_25365(true);
        this.method_25395(dropNameField);
        this.method_48265(dropNameField);
        if (searchField != null) {
            searchField.method_25365(false);
        }
        dropPromptOpen = true;
    }

    /**
     * Undoes what openDropPrompt set on the field and clears the focused element and pending path;
     * the field stays registered.
     */
    private void closeDropPrompt() {
        dropPromptOpen = false;
        if (dropNameField != null) {
            dropNameField.method_25365(false);
            dropNameField.method_1862(false);
            dropNameField.method_1888(false);
        }
        this.method_25395(null);
        pendingDropPath = null;
    }

    /**
     * With no pending path it only closes the prompt. Otherwise the trimmed name, possibly empty,
     * goes to the manager, and the prompt stays open until the callback closes it and refilters.
     */
    private void addDroppedSkin() {
        if (pendingDropPath == null) {
            closeDropPrompt();
            return;
        }
        String name = dropNameField != null ? dropNameField.method_1882().trim() : "";
        showStatus("Importing skin...");
        SkinslibraryClient.SKIN_LIBRARY_MANAGER.importDroppedFile(pendingDropPath, name, result -> {
            showStatus(result.message());
            closeDropPrompt();
            refilter(false);
        });
    }

    /**
     * Strips the last extension, turns underscores and hyphens into spaces, and capitalizes each
     * word with the rest lowercased. "cool_dark-KNIGHT.png" becomes "Cool Dark Knight"; ".png"
     * leaves nothing, so the result is "Skin".
     */
    private String humanize(String fileName) {
        String withoutExt = fileName.replaceFirst("\\.[^.]+$", "");
        String cleaned = withoutExt.replace('_', ' ').replace('-', ' ').trim();
        if (cleaned.isEmpty()) {
            return "Skin";
        }
        String[] words = cleaned.split("\\s+");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            if (word.isEmpty()) {
                continue;
            }
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(word.charAt(0)));
            if (word.length() > 1) {
                builder.append(word.substring(1).toLowerCase(Locale.ROOT));
            }
        }
        return builder.toString();
    }

    /**
     * Stores the unclamped click position; it is clamped each time the menu is drawn or clicked.
     */
    private void openContextMenu(SkinLibraryEntry entry, int x, int y) {
        contextMenuEntry = entry;
        contextMenuOpen = true;
        contextMenuX = x;
        contextMenuY = y;
    }

    /**
     * A left click inside the menu deletes the entry if it is deletable, then closes the menu. A
     * right click inside is consumed and keeps the menu open. Other buttons inside, or any click
     * outside, return false so the caller closes the menu.
     */
    private boolean handleContextMenuClick(class_11909 click) {
        if (!contextMenuOpen || contextMenuEntry == null) {
            return false;
        }

        int menuW = 88;
        int menuH = 24;
        // Clamping keeps the 88×24 menu 4 px inside the screen: on a width of 854, a click at x
        // 820 draws the menu at 762.
        int x = Math.min(contextMenuX, this.field_22789 - menuW - 4);
        int y = Math.min(contextMenuY, this.field_22790 - menuH - 4);
        if (!isPointInRect(click.comp_4798(), click.comp_4799(), x, y, menuW, menuH)) {
            return false;
        }

        if (click.method_74245() == 0) {
            if (isDeletable(contextMenuEntry)) {
                playUiClickSound();
                deleteEntry(contextMenuEntry);
            }
            contextMenuOpen = false;
            contextMenuEntry = null;
            return true;
        }

        return click.method_74245() == 1;
    }

    /**
     * Uses the same clamped position as handleContextMenuClick. The hover test uses the inner
     * rectangle, inset 2 px.
     */
    private void drawContextMenu(class_332 context, int mouseX, int mouseY) {
        if (!contextMenuOpen || contextMenuEntry == null) {
            return;
        }

        int menuW = 88;
        int menuH = 24;
        int x = Math.min(contextMenuX, this.field_22789 - menuW - 4);
        int y = Math.min(contextMenuY, this.field_22790 - menuH - 4);
        boolean hover = isPointInRect(mouseX, mouseY, x + 2, y + 2, menuW - 4, menuH - 4);

        context.method_25294(x, y, x + menuW, y + menuH, 0xEE0F1116);
        drawBorder(context, x, y, menuW, menuH, 0xFF3E4552, 1);
        context.method_25294(x + 2, y + 2, x + menuW - 2, y + menuH - 2, hover ? 0xFF1E242D : 0xFF171B22);
        int textColor = isDeletable(contextMenuEntry) ? 0xFFE8EEF7 : 0xFF7D8795;
        context.method_27535(this.field_22793, class_2561.method_43470("Delete"), x + 8, y + 8, textColor);
    }

    /**
     * Centers the title 16 px above the grid with a 1 px rule on each side, 10 px away from the
     * text. A rule is drawn only when it fits inside the grid.
     */
    private void drawLibraryHeader(class_332 context) {
        int gx = gridX();
        int gw = gridW();
        int y = gridY() - 16;
        String title = "Library";
        int tw = this.field_22793.method_1727(title);
        int centerX = gx + gw / 2;
        int textX = centerX - tw / 2;
        int lineY = y + (this.field_22793.field_2000 / 2) + 1;
        int gap = 10;
        int lineColor = 0xFF5A5A5A;
        int leftEnd = textX - gap;
        int rightStart = textX + tw + gap;
        if (leftEnd > gx) {
            context.method_25294(gx, lineY, leftEnd, lineY + 1, lineColor);
        }
        if (rightStart < gx + gw) {
            context.method_25294(rightStart, lineY, gx + gw, lineY + 1, lineColor);
        }
        context.method_27535(this.field_22793, class_2561.method_43470(title), textX, y, SkinUiConfig.Texts.libraryLabelColor);
    }

    /**
     * Order-sensitive 31-multiplier hash over the ids of all entries, not only the filtered ones.
     * Added, removed or reordered ids change it; changes to other entry fields do not.
     */
    private int computeEntryFingerprint() {
        int result = 1;
        for (SkinLibraryEntry entry : SkinslibraryClient.SKIN_LIBRARY_MANAGER.getEntries()) {
            result = 31 * result + entry.id().hashCode();
        }
        return result;
    }

    /**
     * Each card's progress moves toward 1 at 6.5 per second while hovered and toward 0 at 4.2 per
     * second otherwise. At 60 fps a hover adds about 0.108 per frame, so it is full in about 0.15
     * s.
     */
    private void updateHoverAnimations(int mouseX, int mouseY, float deltaSeconds) {
        if (filtered.isEmpty()) {
            hoverProgress.clear();
            return;
        }

        int gy = gridY();
        int gh = gridH();
        int cols = gridColumns();
        int cardW = cardWidth();
        int cardH = cardHeight();
        int rowH = rowHeight();
        int cardsStartX = cardsStartX();
        int gap = SkinUiConfig.SkinCards.gap;

        for (int i = 0; i < filtered.size(); i++) {
            SkinLibraryEntry entry = filtered.get(i);
            int row = i / cols;
            int col = i % cols;
            int x = cardsStartX + col * (cardW + gap);
            int y = gy + row * rowH - (int) currentScroll;
            boolean visible = y + rowH >= gy && y <= gy + gh;
            boolean hovered = visible && isPointInRect(mouseX, mouseY, x, y, cardW, cardH);
            float target = hovered ? 1f : 0f;
            float speed = hovered ? 6.5f : 4.2f;
            float current = hoverProgress.getOrDefault(entry.id(), 0f);
            hoverProgress.put(entry.id(), approach(current, target, speed * deltaSeconds));
        }

        // Removes progress for ids no longer in filtered, so the map only holds entries currently
        // shown in the grid.
        hoverProgress.keySet().removeIf(id -> filtered.stream().noneMatch(entry -> entry.id().equals(id)));
    }

    /**
     * Spins 18° per second, wrapping at 360, and advances the bob phase 1.25 per second, one bob
     * cycle every ≈5 s. While dragging both values are frozen and ignored, so idle motion resumes
     * from the same point after release.
     */
    private void updatePreviewIdle(float deltaSeconds) {
        if (deltaSeconds <= 0f || draggingPreview) {
            return;
        }
        idleSpinDegrees = (idleSpinDegrees + deltaSeconds * 18f) % 360f;
        idleBobTime += deltaSeconds * 1.25f;
    }

    /**
     * Returns wall-clock seconds since the previous call and records the current time.
     */
    private float consumeDeltaSeconds() {
        long now = System.currentTimeMillis();
        long elapsed = now - lastFrameTimeMs;
        lastFrameTimeMs = now;
        if (elapsed <= 0L) {
            return 0f;
        }
        // Capped at 0.05 s so a stall does not jump the animations forward: 120 ms elapsed still
        // gives 0.05.
        return Math.min(0.05f, elapsed / 1000f);
    }

    /**
     * Steps toward the target without overshooting: 0.95 with a step of 0.108 toward 1 gives
     * exactly 1.
     */
    private float approach(float current, float target, float step) {
        if (current < target) {
            return Math.min(target, current + step);
        }
        if (current > target) {
            return Math.max(target, current - step);
        }
        return current;
    }

    /**
     * Interpolates each ARGB channel separately, with t clamped to 0..1 and results truncated.
     * Alpha from 0x00 to 0xFF at t = 0.5 gives 127.
     */
    private int lerpColor(int from, int to, float t) {
        float clamped = Math.max(0f, Math.min(1f, t));
        int a1 = (from >>> 24) & 0xFF;
        int r1 = (from >>> 16) & 0xFF;
        int g1 = (from >>> 8) & 0xFF;
        int b1 = from & 0xFF;
        int a2 = (to >>> 24) & 0xFF;
        int r2 = (to >>> 16) & 0xFF;
        int g2 = (to >>> 8) & 0xFF;
        int b2 = to & 0xFF;

        int a = (int) (a1 + (a2 - a1) * clamped);
        int r = (int) (r1 + (r2 - r1) * clamped);
        int g = (int) (g1 + (g2 - g1) * clamped);
        int b = (int) (b1 + (b2 - b1) * clamped);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Empty, so the only backdrop is the gradient that drawLayout paints.
     */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /**
     * Plays class_3417.field_15015 through method_1483(); does nothing when field_22787 is null.
     */
    private void playUiClickSound() {
        if (field_22787 != null) {
            field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
        }
    }

    /**
     * Plays class_3417.field_14627 on field_1724 with 0.18f and 1.35f when it exists, otherwise
     * falls back to the UI click.
     */
    private void playSelectSound() {
        if (field_22787 != null && field_22787.field_1724 != null) {
            field_22787.field_1724.method_5783(class_3417.field_14627, 0.18f, 1.35f);
            return;
        }
        playUiClickSound();
    }

    /**
     * Inner (non-static) class, so it uses the enclosing screen's isPointInRect and
     * playUiClickSound. onPress may be null, in which case clicks are ignored.
     */
    @Environment(EnvType.CLIENT)
    private class FlatButton extends class_339 {
        private final Runnable onPress;

        FlatButton(int x, int y, int width, int height, class_2561 message, Runnable onPress) {
            super(x, y, width, height, message);
            this.onPress = onPress;
        }

        /**
         * Fill color depends on field_22763 first (disabled color when false), then on hover. The
         * label is centered horizontally and offset by (height-8)/2+1 vertically.
         */
        @Override
        protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            boolean hovered = isPointInRect(mouseX, mouseY, method_46426(), method_46427(), method_25368(), method_25364());
            int bg = !this.field_22763
                    ? SkinUiConfig.Buttons.bgDisabled
                    : hovered
                    ? SkinUiConfig.Buttons.bgHover
                    : SkinUiConfig.Buttons.bgNormal;
            context.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), bg);
            int textY = method_46427() + (method_25364() - 8) / 2 + 1;
            context.method_27534(field_22793, method_25369(), method_46426() + method_25368() / 2, textY, SkinUiConfig.Buttons.textColor);
        }

        /**
         * Fires only when field_22763 is true and the point lies inside the button; it plays the
         * click sound, then runs onPress.
         */
        @Override
        public boolean method_25402(class_11909 click, boolean doubleClick) {
            if (!this.field_22763) {
                return false;
            }
            boolean hit = isPointInRect(click.comp_4798(), click.comp_4799(), method_46426(), method_46427(), method_25368(), method_25364());
            if (hit && onPress != null) {
                playUiClickSound();
                onPress.run();
                return true;
            }
            return false;
        }

        /**
         * Delegates to method_37021 with the same builder.
         */
        @Override
        protected void method_47399(class_6382 builder) {
            this.method_37021(builder);
        }
    }
}
