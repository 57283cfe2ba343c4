/*
 * Draws the tool band at the top of the screen and turns left clicks on its cells into changes to
 * the shared DrawingState or into undo and redo on the DrawingController. render has to run every
 * frame. It refreshes the hovered cell from the cursor, paints the base, the separators and every
 * cell that BandLayout lists, and then draws the hint line and the tooltip. click acts at once and
 * records the pressed cell, and release clears it again. Hover, the pressed cell, the tooltip
 * lines and the fitted hint text are kept between frames and are rebuilt only when their inputs
 * change.
 */
package io.github.dorravik.mapscribble.ui;

import io.github.dorravik.mapscribble.MapScribble;
import io.github.dorravik.mapscribble.compat.GuiCompat;
import io.github.dorravik.mapscribble.draw.DrawingController;
import io.github.dorravik.mapscribble.draw.DrawingState;
import io.github.dorravik.mapscribble.draw.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * 上部の道具帯。{@link BandLayout} の配置に従って描き、ホバーとクリックを受け持つ。
 */
public final class ToolBand {

    // ── 道具帯の台の色 ──────────────────────────────

    /** 台の地。 */
    static final int BG = 0xCC101418;
    /** 台の縁取り。 */
    static final int EDGE = 0x33FFFFFF;
    /** 区切り線。 */
    static final int SEPARATOR = 0x40FFFFFF;
    /** 選択中の道具の地。 */
    static final int SELECTED_FACE = 0xFF2E7DD7;
    static final int WHITE = 0xFFFFFFFF;

    // ── ボタンの地・枠・アイコンの色 ────────────────────────

    private static final int FACE_NORMAL = 0x26FFFFFF;
    /**
     * Alpha rises from normal to hover to pressed, so a button brightens as the cursor engages it,
     * and the disabled face is fainter than the normal one.
     */
    private static final int FACE_HOVER = 0x4DFFFFFF;
    private static final int FACE_PRESSED = 0x73FFFFFF;
    private static final int FACE_DISABLED = 0x0FFFFFFF;
    private static final int BORDER_NORMAL = 0x73FFFFFF;
    private static final int BORDER_HOVER = 0xB3FFFFFF;
    private static final int BORDER_DISABLED = 0x26FFFFFF;
    private static final int ICON_NORMAL = 0xFFE6E6E6;
    private static final int ICON_DISABLED = 0x59E6E6E6;
    /** 色見本のチップの縁取り。 */
    private static final int SWATCH_BORDER = 0x99000000;
    private static final int SWATCH_HOVER_RING = 0xFFA0A0A0;
    /**
     * Plain RGB with no alpha byte, because it is passed to Component.withColor rather than to
     * fill.
     */
    private static final int GRAY = 0xA0A0A0;

    /**
     * Indexed by a TOOL cell's index, which is also used as an index into Tool.values(), so this
     * order must follow the Tool ordinals.
     */
    private static final Identifier[] TOOL_ICONS = {GuiCompat.texture("textures/gui/tool/enclose.png"),
            GuiCompat.texture("textures/gui/tool/line.png"), GuiCompat.texture("textures/gui/tool/text.png"),
            GuiCompat.texture("textures/gui/tool/eraser.png"), GuiCompat.texture("textures/gui/tool/edit.png")};
    private static final Identifier UNDO_ICON = GuiCompat.texture("textures/gui/tool/undo.png");
    private static final Identifier REDO_ICON = GuiCompat.texture("textures/gui/tool/redo.png");
    private static final Identifier VISIBLE_ICON = GuiCompat.texture("textures/gui/tool/visible.png");
    private static final Identifier HIDDEN_ICON = GuiCompat.texture("textures/gui/tool/hidden.png");

    /**
     * Shared with the drawing code: clicks write to it and render reads it every frame.
     */
    private final DrawingState state;
    private final DrawingController controller;

    /** 最後に計算したカーソルの位置。静止中はホバーを再計算しない。 */
    private int lastMouseX = Integer.MIN_VALUE;
    /**
     * Both start at Integer.MIN_VALUE so that the first render differs from any real cursor
     * position and computes hover.
     */
    private int lastMouseY = Integer.MIN_VALUE;
    /** 最後に判定したセル。null はどのセルの上でもないとき。 */
    private BandLayout.Cell hover;

    /** 押されているセル。離すまで保持する。 */
    private BandLayout.Cell pressed;

    /** ツールチップの再構築を省く印。どれかが変わったときだけ組み直す。 */
    private BandLayout.Cell tooltipCell;
    /**
     * A snapshot of the inputs of the last built tooltip, compared in showTooltip.
     */
    private boolean tooltipUndo;
    private boolean tooltipRedo;
    private boolean tooltipVisible;
    private String tooltipKeyLabel;

    /** {@link #buildTooltip}の戻り値を持つ置き場。 */
    private List<Component> tooltip = List.of();

    /** 説明欄の元の文。 */
    private String hintSource;
    /** 説明欄に出す文（幅に収めたもの）。 */
    private String hintShown;
    /** 今フレームで説明欄を出したか。 */
    private boolean hintVisible;

    /** 説明文の幅の確認が済んだか（一度きり）。 */
    private boolean widthsChecked;

    public ToolBand(DrawingState state, DrawingController controller) {
        this.state = state;
        this.controller = controller;
    }

    /**
     * クリックを処理する。帯の上ならば、操作を変えたかに拘らず常に true を返す。
     */
    public boolean click(double gx, double gy, boolean leftButton) {
        // Returns false outside the band so the caller can hand the click to whatever lies
        // beneath.
        if (!BandLayout.contains(gx, gy))
            return false;
        // Other buttons are still consumed over the band but change nothing.
        if (!leftButton)
            return true;
        BandLayout.Cell cell = BandLayout.cellAt(gx, gy);
        // A click on a gap or on an unavailable undo or redo is swallowed without a sound or a
        // pressed look.
        if (cell == null || !isEnabled(cell))
            return true;
        // Kept until release, so the pressed face shows only while the cursor stays on this cell.
        pressed = cell;
        // 押したときにクリック音を鳴らす。
        AbstractWidget.playButtonClickSound(Minecraft.getInstance().getSoundManager());
        switch (cell.kind()) {
            // The action happens on press, not on release.
            case TOOL -> state.setTool(Tool.values()[cell.index()]);
            case UNDO -> controller.undo();
            case REDO -> controller.redo();
            case VISIBILITY -> state.setVisible(!state.isVisible());
            // A width cell's index is the stroke width itself, the same number drawWidth uses as
            // the preview line height.
            case WIDTH -> state.setWidth(cell.index());
            case COLOR -> state.setColor(NoteColor.values()[cell.index()].rgb());
            default -> {
            }
        }
        return true;
    }

    /** 押下を手放す。 */
    public void release() {
        pressed = null;
    }

    /**
     * Only undo and redo can be unavailable; every other cell always accepts clicks.
     */
    private boolean isEnabled(BandLayout.Cell cell) {
        return switch (cell.kind()) {
            case UNDO -> controller.canUndo();
            case REDO -> controller.canRedo();
            default -> true;
        };
    }

    public void render(GuiGraphicsExtractor g, Font font, int mouseX, int mouseY,
                       HintResolver.Line hint, float hintAlpha) {
        // Hover must be current before the buttons choose their colours.
        updateHover(mouseX, mouseY);
        checkHintWidths(font);

        // fill takes two corners while outline takes origin and size, so both cover the same box.
        g.fill(BandLayout.X, BandLayout.Y, BandLayout.X + BandLayout.WIDTH, BandLayout.Y + BandLayout.HEIGHT, BG);
        g.outline(BandLayout.X, BandLayout.Y, BandLayout.WIDTH, BandLayout.HEIGHT, EDGE);

        // Drawn over the base fill and under the cells.
        for (BandLayout.Separator s : BandLayout.separators())
            g.fill(s.x(), s.y(), s.x() + s.w(), s.y() + s.h(), SEPARATOR);

        // Forces full alpha on the current colour for the width previews, so 0x3366CC becomes
        // 0xFF3366CC.
        int styleColor = 0xFF000000 | state.color();
        for (BandLayout.Cell cell : BandLayout.cells()) {
            switch (cell.kind()) {
                // A tool button is selected when the current tool's ordinal equals the cell index.
                case TOOL -> drawButton(g, cell, state.tool().ordinal() == cell.index(),
                        true, TOOL_ICONS[cell.index()]);
                case UNDO -> drawButton(g, cell, false, controller.canUndo(), UNDO_ICON);
                case REDO -> drawButton(g, cell, false, controller.canRedo(), REDO_ICON);
                case VISIBILITY -> drawButton(g, cell, false, true,
                        state.isVisible() ? VISIBLE_ICON : HIDDEN_ICON);
                case WIDTH -> drawWidth(g, cell, styleColor);
                case COLOR -> drawSwatch(g, cell);
                default -> {
                }
            }
        }

        // The hint goes first because drawHint sets hintVisible, which showTooltip reads in the
        // same frame.
        drawHint(g, font, hint, hintAlpha);
        showTooltip(g, font, mouseX, mouseY);
    }

    /** 開発環境でだけ、帯の説明文が行の幅に収まるかを一度確かめて警告する。 */
    private void checkHintWidths(Font font) {
        if (widthsChecked)
            return;
        // Set before the environment check, so the check runs at most once per instance even
        // outside development.
        widthsChecked = true;
        if (!FabricLoader.getInstance().isDevelopmentEnvironment())
            return;
        // Logs the width against the limit and the row width that fit also uses.
        for (String key : HintFit.bandKeys()) {
            // Measures the translated text in the current language.
            int width = font.width(I18n.get(key));
            if (HintFit.tooWide(width))
                MapScribble.LOGGER.warn("\u5e2f\u306e\u8aac\u660e\u304c\u9577\u3059\u304e\u307e\u3059 key={} \u5e45={}\uff08\u4e0a\u9650 {}\u3001\u884c\u306e\u5e45 {}\uff09",
                        key, width, HintFit.WARN_WIDTH, BandLayout.HINT_MAX_WIDTH);
        }
    }

    /** カーソルが動いたときだけホバー中のセルを計算し直す。 */
    private void updateHover(int mouseX, int mouseY) {
        // A still cursor keeps the last result, although the cells under it are not looked up
        // again.
        if (mouseX == lastMouseX && mouseY == lastMouseY)
            return;
        lastMouseX = mouseX;
        lastMouseY = mouseY;
        // Null when the cursor is outside every cell.
        hover = BandLayout.cellAt(mouseX, mouseY);
    }

    /** アイコン付きのボタン 1 つ。地・枠・アイコンの色は状態（選択・無効・押下・ホバー）で選ぶ。 */
    private void drawButton(GuiGraphicsExtractor g, BandLayout.Cell cell, boolean selected,
                            boolean enabled, Identifier icon) {
        // All three colours follow the same priority, with selection first and then the disabled
        // state.
        int face = buttonFace(cell, selected, enabled);
        int border = buttonBorder(cell, selected, enabled);
        int glyph = buttonIcon(cell, selected, enabled);
        g.fill(cell.x(), cell.y(), cell.x() + cell.w(), cell.y() + cell.h(), face);
        g.outline(cell.x(), cell.y(), cell.w(), cell.h(), border);
        GuiCompat.blitIcon(g, icon, cell.x() + 2, cell.y() + 2, 16, glyph);
    }

    /**
     * Priority is selected, then disabled, then pressed and hovered, then hovered, then normal.
     * Pressing and dragging off a cell shows the normal face, not the pressed one.
     */
    private int buttonFace(BandLayout.Cell cell, boolean selected, boolean enabled) {
        if (selected)
            return SELECTED_FACE;
        if (!enabled)
            return FACE_DISABLED;
        if (pressed == cell && hover == cell)
            return FACE_PRESSED;
        if (hover == cell)
            return FACE_HOVER;
        return FACE_NORMAL;
    }

    /**
     * Mirrors buttonFace, but a pressed and hovered button gets the same white border as a
     * selected one.
     */
    private int buttonBorder(BandLayout.Cell cell, boolean selected, boolean enabled) {
        if (selected)
            return WHITE;
        if (!enabled)
            return BORDER_DISABLED;
        if (pressed == cell && hover == cell)
            return WHITE;
        if (hover == cell)
            return BORDER_HOVER;
        return BORDER_NORMAL;
    }

    /**
     * The icon has no pressed state; it only turns white on hover or selection.
     */
    private int buttonIcon(BandLayout.Cell cell, boolean selected, boolean enabled) {
        if (selected)
            return WHITE;
        if (!enabled)
            return ICON_DISABLED;
        return hover == cell ? WHITE : ICON_NORMAL;
    }

    /** 太さのボタン。アイコンの代わりに、その太さの線を今の色で描く。 */
    private void drawWidth(GuiGraphicsExtractor g, BandLayout.Cell cell, int styleColor) {
        // Width cells have no disabled state, so enabled is always passed as true.
        boolean selected = state.width() == cell.index();
        int face = buttonFace(cell, selected, true);
        int border = buttonBorder(cell, selected, true);
        g.fill(cell.x(), cell.y(), cell.x() + cell.w(), cell.y() + cell.h(), face);
        g.outline(cell.x(), cell.y(), cell.w(), cell.h(), border);
        // 線の太さはセルの番号そのもので、上下の中央に置く。
        int lineHeight = cell.index();
        // Integer division centres the line; for example a cell 20 high with index 3 gives lineY =
        // y + 17 / 2 = y + 8.
        int lineY = cell.y() + (cell.h() - lineHeight) / 2;
        // The preview line spans from 4 to 16 pixels into the cell, 12 pixels wide.
        g.fill(cell.x() + 4, lineY, cell.x() + 16, lineY + lineHeight, styleColor);
    }

    /** 色見本のチップ 1 つ。選択中は白い外枠、ホバー中は灰の外枠を付ける。 */
    private void drawSwatch(GuiGraphicsExtractor g, BandLayout.Cell cell) {
        NoteColor color = NoteColor.list().get(cell.index());
        // The alpha byte is masked off so a stored colour matches the swatch's plain RGB.
        boolean selected = (state.color() & 0xFFFFFF) == color.rgb();
        boolean hovered = hover == cell;

        // The ring sits one pixel outside the cell, so the chip fill drawn next does not cover it.
        if (selected)
            g.outline(cell.x() - 1, cell.y() - 1, cell.w() + 2, cell.h() + 2, WHITE);
        else if (hovered)
            g.outline(cell.x() - 1, cell.y() - 1, cell.w() + 2, cell.h() + 2, SWATCH_HOVER_RING);
        g.fill(cell.x(), cell.y(), cell.x() + cell.w(), cell.y() + cell.h(),
                0xFF000000 | color.rgb());
        // A selected chip gets a solid black inner edge inside its white ring.
        g.outline(cell.x(), cell.y(), cell.w(), cell.h(),
            selected ? 0xFF000000 : SWATCH_BORDER);
    }

    /** 操作ヒントの一行。透明度がほぼ 0 のときは出さない。 */
    private void drawHint(GuiGraphicsExtractor g, Font font, HintResolver.Line hint, float alpha) {
        // Alpha is clamped to 0..1 and scaled to a byte; for example 0.5 gives Math.round(127.5) =
        // 128, while 4 or less (below about 0.018) hides the line.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f);
        hintVisible = a > 4;
        if (!hintVisible)
            return;
        // 文が変わったときだけ幅に収め直す。
        String raw = I18n.get(hint.translationKey());
        // The comparison uses the translated text, so a change of language also refits it; the
        // first call always fits because hintSource starts null.
        if (!raw.equals(hintSource)) {
            hintSource = raw;
            hintShown = fit(font, raw);
        }
        // The computed alpha fills the top byte of the hint colour, so the line fades with
        // hintAlpha.
        g.text(font, hintShown, BandLayout.HINT_X, BandLayout.HINT_Y, (a << 24) | hint.rgb(), true);
    }

    /** 行の幅を超える文は末尾を省略記号に置き換えて収める。 */
    private static String fit(Font font, String s) {
        // Text that already fits is returned unchanged, without an ellipsis.
        if (font.width(s) <= BandLayout.HINT_MAX_WIDTH)
            return s;
        String reserve = "\u2026";
        // The ellipsis width is reserved first, so the cut text plus ellipsis stays within the row;
        // with an ellipsis 8 wide the text is cut to 194.
        return font.plainSubstrByWidth(s, BandLayout.HINT_MAX_WIDTH - font.width(reserve)) + reserve;
    }

    /** ホバー中のセルのツールチップを出す。セルの上でなければ、省略された説明文の全文を出すことがある。 */
    private void showTooltip(GuiGraphicsExtractor g, Font font, int mouseX, int mouseY) {
        BandLayout.Cell cell = hover;
        if (cell == null) {
            // Off the cells, HintFit decides from the full and shown hint text and the cursor
            // whether to offer the untruncated hint.
            if (hintVisible && HintFit.showFullText(hintSource, hintShown, mouseX, mouseY))
                g.setComponentTooltipForNextFrame(font, List.of(Component.literal(hintSource)), mouseX, mouseY);
            return;
        }
        // These are read every frame because undo, redo, visibility and key bindings can change
        // while the cursor rests on one cell.
        boolean undo = controller.canUndo();
        boolean redo = controller.canRedo();
        boolean visible = state.isVisible();
        // Only tool cells have a key label; for every other kind it is null, which Objects.equals
        // handles.
        String keyLabel = cell.kind() == BandLayout.Kind.TOOL
            ? ScribbleKeys.toolKeyLabel(Tool.values()[cell.index()]) : null;
        // The lines are rebuilt only when the cell or one of the state values differs, otherwise
        // the cached list is reused.
        if (cell != tooltipCell || undo != tooltipUndo || redo != tooltipRedo
                || visible != tooltipVisible || !Objects.equals(keyLabel, tooltipKeyLabel)) {
            tooltipKeyLabel = keyLabel;
            tooltipCell = cell;
            tooltipUndo = undo;
            tooltipRedo = redo;
            tooltipVisible = visible;
            tooltip = buildTooltip(cell, undo, redo, visible);
        }
        // Requested on every frame the cursor is on a cell, using the cached lines.
        g.setComponentTooltipForNextFrame(font, tooltip, mouseX, mouseY);
    }

    private static List<Component> buildTooltip(BandLayout.Cell cell, boolean canUndo, boolean canRedo, boolean visible) {
        // Capacity 2 because each case adds one or two lines.
        List<Component> lines = new ArrayList<>(2);
        switch (cell.kind()) {
            case TOOL -> {
                Tool tool = Tool.values()[cell.index()];
                String key = HintResolver.toolKey(tool);
                String keyLabel = ScribbleKeys.toolKeyLabel(tool);
                // Without a bound key only the tool name is shown; otherwise the name and the key
                // label go into one formatted line.
                lines.add(keyLabel == null
                    ? Component.translatable(key)
                    : Component.translatable("mapscribble.tool.tooltip", Component.translatable(key), keyLabel));
                // The description key is the tool key plus ".desc".
                lines.add(gray(Component.translatable(key + ".desc")));
            }
            case UNDO -> {
                lines.add(Component.translatable("mapscribble.undo"));
                // The grey note appears only when there is nothing to undo.
                if (!canUndo)
                    lines.add(gray(Component.translatable("mapscribble.undo.none")));
            }
            case REDO -> {
                lines.add(Component.translatable("mapscribble.redo"));
                if (!canRedo)
                    lines.add(gray(Component.translatable("mapscribble.redo.none")));
            }
            case VISIBILITY -> lines.add(Component.translatable(
                    visible ? "mapscribble.visibility.hide" : "mapscribble.visibility.show"));
            // Index 1 is thin, 2 is medium and any other index is thick.
            case WIDTH -> lines.add(Component.translatable(switch (cell.index()) {
                case 1 -> "mapscribble.width.thin";
                case 2 -> "mapscribble.width.medium";
                default -> "mapscribble.width.thick";
            }));
            case COLOR -> lines.add(Component.translatable("mapscribble.color.tooltip",
                    Component.translatable(NoteColor.values()[cell.index()].translationKey())));
            default -> {
            }
        }
        return lines;
    }

    /** 説明行と無効の注記はこの灰色で出す。 */
    private static Component gray(Component line) {
        // Works on a copy, so the component passed in keeps its own style.
        return line.copy().withColor(GRAY);
    }
}
