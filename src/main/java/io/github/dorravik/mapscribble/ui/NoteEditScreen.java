/*
 * Shows a panel over the parent screen for creating or editing a note, with a text box, color
 * swatches, cycle buttons and footer buttons laid out by EditLayout. The screen keeps working
 * copies of the spec's values in fields. Each widget is created from those fields and writes
 * changes back through its listener, so rebuilding the widgets keeps the edits. Save, cancel and
 * delete each call the matching callback first and then switch back to the parent screen.
 */
package io.github.dorravik.mapscribble.ui;

import io.github.dorravik.mapscribble.MapScribble;
import io.github.dorravik.mapscribble.compat.GuiCompat;
import io.github.dorravik.mapscribble.compat.ScreenCompat;
import io.github.dorravik.mapscribble.model.MemoKind;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * メモの作成・編集画面。背後に親画面を描き、その上に編集パネルを重ねる。
 * Ctrl+Enter で確定、Esc で取消。
 */
public final class NoteEditScreen extends Screen {

    /** 本文の文字数上限。 */
    static final int MAX_CHARS = 200;

    /** 背後を暗くする半透明の黒。 */
    private static final int CURTAIN = 0x80000000;
    private static final int PANEL_BG = 0xF0202428;
    private static final int PANEL_EDGE = 0xFF50565E;

    private static final int TEXT_WHITE = 0xFFFFFFFF;
    private static final int TEXT_LABEL = 0xFFE0E0E0;
    private static final int TEXT_GRAY = 0xFFA0A0A0;
    private static final int TEXT_ERROR = 0xFFFF8080;

    /** 進入時の仕様。テスト可能にするため Minecraft 型に触れない。 */
    public record Spec(
            MemoKind kind,
            boolean edit,
            String text,
            int color,
            FillLevel fill,
            TextSize size,
            boolean onMinimap) {
    }

    /** 確定結果。 */
    public record Result(String text, int color, FillLevel fill, TextSize size, boolean onMinimap) {
    }

    public interface Callbacks {
        void confirm(Result result);

        void cancel();

        void delete();
    }

    /**
     * Kept so it can be drawn behind the panel, resized along with this screen and returned to on
     * close.
     */
    private final Screen parent;
    private final Spec spec;
    private final Callbacks callbacks;

    /**
     * Working copies that the widgets change and that are read when building the result; the spec
     * itself stays unchanged.
     */
    private String text;
    private int colorRgb;
    private FillLevel fill;
    private TextSize size;
    private boolean onMinimap;
    /**
     * Rebuilt in each init from the current GUI height; the draw methods read it, so they need
     * init to have run first.
     */
    private EditLayout layout;

    private MultiLineEditBox box;
    private Button saveButton;
    /** 親画面の描画に一度失敗したら以後は試さない。 */
    private boolean parentFailed;

    public NoteEditScreen(Screen parent, Spec spec, Callbacks callbacks) {
        super(Component.translatable(titleKey(spec)));
        this.parent = parent;
        this.spec = spec;
        this.callbacks = callbacks;
        this.text = spec.text();
        this.colorRgb = spec.color() & 0xFFFFFF;
        this.fill = spec.fill();
        this.size = spec.size();
        this.onMinimap = spec.onMinimap();
    }

    /**
     * Builds the title key from the kind in lower case, with an "edit." segment in edit mode. For
     * example, editing a region gives mapscribble.screen.title.edit.enclose, and creating a text
     * note gives mapscribble.screen.title.text.
     */
    static String titleKey(Spec spec) {
        String kind = spec.kind().name().toLowerCase(Locale.ROOT);
        // 領域の言語キーは enclose
        if (spec.kind() == MemoKind.REGION) {
            kind = "enclose";
        }
        return "mapscribble.screen.title." + (spec.edit() ? "edit." : "") + kind;
    }

    @Override
    protected void init() {
        // The layout depends on the screen height, so it is recreated here rather than in the
        // constructor.
        layout = new EditLayout(spec.kind(), spec.edit(), height);
        int px = layout.panelX(width);
        int py = layout.panelY();

        box = MultiLineEditBox.builder()
                .setX(px + EditLayout.MARGIN)
                .setY(py + layout.boxY())
                .build(font, EditLayout.BOX_WIDTH, layout.boxHeight(),
                        Component.translatable("mapscribble.screen.label.text"));
        // The limit is set before the starting text is loaded into the box.
        box.setCharacterLimit(MAX_CHARS);
        // The listener can run before saveButton exists, which is why updateSaveButton checks for
        // null; the explicit call after the footer is built sets the first state.
        box.setValueListener(value -> {
            text = value;
            updateSaveButton();
        });
        box.setValue(text);
        addRenderableWidget(box);

        // Starts from colorRgb rather than the spec, so a rebuilt row keeps the color already
        // picked.
        addRenderableWidget(new ColorSwatchRow(
                px + EditLayout.MARGIN, py + layout.swatchY(),
                colorRgb, rgb -> colorRgb = rgb));

        int row1 = py + layout.cycleRow1Y();
        int left = px + EditLayout.CYCLE_LEFT_X;
        int right = px + EditLayout.CYCLE_RIGHT_X;
        // Regions put fill and size on the first row and the minimap toggle alone on the second;
        // other kinds put size and minimap side by side on one row.
        if (layout.hasFill()) {
            addRenderableWidget(CycleButton.<FillLevel>builder(
                            level -> Component.translatable(level.translationKey()), fill)
                    .withValues(FillLevel.values())
                    .create(left, row1, EditLayout.CYCLE_WIDTH, EditLayout.BUTTON_HEIGHT,
                            Component.translatable("mapscribble.screen.fill"),
                            (b, v) -> fill = v));
            addRenderableWidget(sizeButton(right, row1));
            addRenderableWidget(minimapButton(left, py + layout.cycleRow2Y()));
        } else {
            addRenderableWidget(sizeButton(left, row1));
            addRenderableWidget(minimapButton(right, row1));
        }

        int buttonsY = py + layout.buttonsY();
        // Only an existing note can be deleted, so the delete button is added only in edit mode.
        if (spec.edit()) {
            Button delete = Button.builder(
                            Component.translatable("mapscribble.screen.delete").withColor(0xFF5555),
                            b -> delete())
                    .bounds(px + layout.deleteX(), buttonsY, layout.deleteWidth(), EditLayout.BUTTON_HEIGHT)
                    .build();
            addRenderableWidget(delete);
        }
        saveButton = addRenderableWidget(Button.builder(
                        Component.translatable("mapscribble.screen.save"),
                        b -> confirm())
                .bounds(px + layout.saveX(), buttonsY, layout.footerButtonWidth(), EditLayout.BUTTON_HEIGHT)
                .build());
        addRenderableWidget(Button.builder(
                        Component.translatable("gui.cancel"), b -> cancel())
                .bounds(px + layout.cancelX(), buttonsY, layout.footerButtonWidth(), EditLayout.BUTTON_HEIGHT)
                .build());
        updateSaveButton();

        // 開いた直後から入力できるようにする。
        setInitialFocus(box);
    }

    private CycleButton<TextSize> sizeButton(int x, int y) {
        return CycleButton.<TextSize>builder(s -> Component.translatable(s.translationKey()), size)
                .withValues(TextSize.values())
                .create(x, y, EditLayout.CYCLE_WIDTH, EditLayout.BUTTON_HEIGHT,
                        Component.translatable("mapscribble.screen.size"),
                        (b, v) -> size = v);
    }

    private CycleButton<Boolean> minimapButton(int x, int y) {
        return CycleButton.<Boolean>builder(
                        shown -> Component.translatable(shown
                                ? "mapscribble.minimap.shown"
                                : "mapscribble.minimap.hidden"),
                        onMinimap)
                .withValues(Arrays.asList(true, false))
                .create(x, y, EditLayout.CYCLE_WIDTH, EditLayout.BUTTON_HEIGHT,
                        Component.translatable("mapscribble.screen.minimap"),
                        (b, v) -> onMinimap = v);
    }

    /** テキストメモは本文が空なら保存不可。 */
    boolean canConfirm() {
        // Kinds other than TEXT may always be saved, even with an empty body.
        return spec.kind() != MemoKind.TEXT || !text.isBlank();
    }

    private void updateSaveButton() {
        // Null until init has built the footer.
        if (saveButton != null) {
            saveButton.active = canConfirm();
        }
    }

    // ----- 操作 -----

    private void confirm() {
        if (!canConfirm()) {
            return;
        }
        // Whitespace-only text is stored as an empty string; only non-text kinds can reach this,
        // since canConfirm rejects blank text for TEXT.
        callbacks.confirm(new Result(text.isBlank() ? "" : text, colorRgb, fill, size, onMinimap));
        close();
    }

    private void cancel() {
        callbacks.cancel();
        close();
    }

    private void delete() {
        callbacks.delete();
        close();
    }

    private void close() {
        // Returns to the parent screen; each action path ends here after its callback has run.
        ScreenCompat.setScreen(parent);
    }

    /** Esc は取消扱い。 */
    @Override
    public void onClose() {
        // Routing through cancel means Esc notifies the callbacks just like the cancel button
        // does.
        cancel();
    }

    // ----- 描画＋入力 -----

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Ctrl+Enter で確定。修飾なしの Enter は入力欄に渡す。
        if (event.isConfirmation() && GuiCompat.isControlDown(event)) {
            // The key is consumed even when confirm refuses because the text is blank.
            confirm();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void resize(int newWidth, int newHeight) {
        // The parent is resized first so that the screen drawn behind the panel matches the new
        // size.
        parent.resize(newWidth, newHeight);
        super.resize(newWidth, newHeight);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // 親画面を背後に描く。失敗したら通常の背景にする。
        if (!renderParent(g, partialTick)) {
            super.extractBackground(g, mouseX, mouseY, partialTick);
        }
        // A new stratum puts the curtain and the panel above everything the parent drew.
        g.nextStratum();
        g.fill(0, 0, this.width, this.height, CURTAIN);
        int px = layout.panelX(width);
        int py = layout.panelY();
        g.fill(px, py, px + EditLayout.PANEL_WIDTH, py + layout.panelHeight(), PANEL_BG);
        g.outline(px, py, EditLayout.PANEL_WIDTH, layout.panelHeight(), PANEL_EDGE);
    }

    /**
     * 親画面をマウス位置 -1,-1 で描く。例外が出たら記録して以後は描かない。
     */
    private boolean renderParent(GuiGraphicsExtractor g, float partialTick) {
        if (parentFailed) {
            return false;
        }
        try {
            // An off-screen mouse position keeps the parent's widgets from treating the cursor as
            // hovering over them.
            parent.extractRenderState(g, -1, -1, partialTick);
            return true;
        } catch (RuntimeException e) {
            // The flag stops later frames from retrying, so the failure is logged once.
            parentFailed = true;
            MapScribble.LOGGER.warn(
                    "MapScribble: 親の全画面マップを背後に描けなかったため、バニラの背景に切り替えます", e);
            return false;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        int px = layout.panelX(width);
        int py = layout.panelY();
        int left = px + EditLayout.MARGIN;

        g.centeredText(font, title, px + EditLayout.PANEL_WIDTH / 2, py + layout.titleY(), TEXT_WHITE);
        g.text(font, Component.translatable("mapscribble.screen.label.text"),
                left, py + layout.labelY(), TEXT_LABEL, false);
        int hintY = py + layout.counterY();
        // The line under the box shows the required-text error while a text note is blank, and the
        // key hint otherwise, matching the save button's state.
        if (spec.kind() == MemoKind.TEXT && text.isBlank()) {
            g.text(font, Component.translatable("mapscribble.screen.error.text_required"),
                    left, hintY, TEXT_ERROR, false);
        } else {
            g.text(font, Component.translatable("mapscribble.screen.hint.keys"),
                    left, hintY, TEXT_GRAY, false);
        }
        // The color label's argument is the palette name, or a hex code for colors outside the
        // palette.
        g.text(font, Component.translatable("mapscribble.screen.label.color", colorName()),
                left, py + layout.colorLabelY(), TEXT_LABEL, false);
    }

    /** パレットの色なら色名、それ以外は #RRGGBB。 */
    private Component colorName() {
        NoteColor c = NoteColor.of(colorRgb);
        if (c != null) {
            return Component.translatable(c.translationKey());
        }
        // A non-palette color shows as uppercase hex, so 0x12ab34 becomes #12AB34.
        return Component.literal(String.format(Locale.ROOT, "#%06X", colorRgb));
    }

    /** 編集中のテキスト（未初期化なら null）。 */
    public @Nullable String currentText() {
        // Reads the box directly rather than the text field, and gives null before init has
        // created the box.
        return box == null ? null : box.getValue();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
