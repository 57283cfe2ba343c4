package io.github.dorravik.mapscribble.ui;

import io.github.dorravik.mapscribble.compat.GuiCompat;
import io.github.dorravik.mapscribble.compat.ScreenCompat;
import io.github.dorravik.mapscribble.draw.Draft;
import io.github.dorravik.mapscribble.draw.DrawingController;
import io.github.dorravik.mapscribble.draw.DrawingState;
import io.github.dorravik.mapscribble.draw.Tool;
import io.github.dorravik.mapscribble.model.Memo;
import io.github.dorravik.mapscribble.model.MemoKind;
import io.github.dorravik.mapscribble.store.MemoRepository;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/**
 * The scribble mode's presence on a map screen: the tool band, its hints
 * and notices, memo tooltips, the hotkeys, and the note dialogs opened for
 * new and edited memos.
 *
 * <p>When the mode goes off, an in-flight stroke is cancelled and a pending
 * load-failure flag is cleared once a repository is available. Preferences
 * are written on state changes, and only when their serialized payload
 * differs from the last one written.
 */
public final class ScribbleUi {
    public static final String NOTICE_DISCARDED = "mapscribble.msg.discarded";

    private final DrawingController controller;
    private final DrawingState state;
    private final ToolBand band;
    private final NoticeTimer notice = new NoticeTimer();
    private final Path prefsFile;

    /** The last serialized payload written (dirty check for persistIfChanged). */
    private String lastSavedPrefs;

    private boolean loadFailed;
    private boolean saveFailed;

    /** Tooltip cache: rebuilt on a hover-target or tool change, not per frame. */
    private Memo tooltipMemo;
    private Tool tooltipTool;
    private List<Component> memoTooltip = List.of();

    public ScribbleUi(DrawingController controller, Path prefsFile) {
        this.controller = controller;
        this.state = controller.state();
        this.prefsFile = prefsFile;
        this.band = new ToolBand(state, controller);
        UiPrefs.load(prefsFile, state); // before any listener wires up
        // Seeded from the loaded state, so a change event that leaves the payload as loaded writes
        // nothing.
        this.lastSavedPrefs = UiPrefs.toJson(state);
        state.setBandHitTest((x, y) -> state.isModeOn() && BandLayout.contains(x, y));
        state.setNoticeHandler(key -> notice.push(key, nowMs()));
        state.setDraftHandler(this::openNew);
        state.setEditHandler(this::openEdit);
        state.addChangeListener(this::onStateChanged);
    }

    /**
     * A monotonic clock, so only differences between readings are meaningful. Notice timing
     * compares these, never wall time.
     */
    private static long nowMs() {
        return System.nanoTime() / 1_000_000L;
    }

    // ---- inputs from the loader -------------------------------------------

    public void onLoadFailed() {
        loadFailed = true;
    }

    /** Tracked for the band's hint. */
    public void onSaveStateChanged(boolean failed) {
        saveFailed = failed;
    }

    // ---- state changes -----------------------------------------------------

    private void onStateChanged() {
        // Runs for every state change, including leaving the mode, so the cleanup repeats
        // harmlessly while the mode stays off.
        if (!state.isModeOn()) {
            // Leaving the mode ends any in-flight stroke.
            controller.cancelStroke();
            // A load failure is stale only once a repository is available. While none is, the flag
            // stays, so turning the mode back on still shows the failure.
            loadFailed = loadFailed && controller.repository() == null;
            band.release();
        }
        persistIfChanged();
    }

    /**
     * Write the prefs file only when its serialized payload changed.
     */
    private void persistIfChanged() {
        String json = UiPrefs.toJson(state);
        if (!json.equals(lastSavedPrefs)) {
            lastSavedPrefs = json;
            UiPrefs.save(prefsFile, state);
        }
    }

    // ---- rendering ----------------------------------------------------------

    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, Memo hoverMemo) {
        if (!state.isModeOn()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        long now = nowMs();
        MemoRepository repo = controller.repository();
        // A repository present means loading finished, so any earlier failure is stale.
        if (repo != null) {
            loadFailed = false; // loaded — no stale failure hint
        }
        String noticeKey = notice.activeKey(now);
        HintResolver.Line hint = HintResolver.resolve(new HintResolver.Input(
                loadFailed, saveFailed, repo == null && !loadFailed, noticeKey,
                !state.isVisible(), repo != null && repo.memos().isEmpty()
                && state.tool() == Tool.ENCLOSE, state.tool()));
        // Only the notice's own hint fades. Any higher-priority hint that displaced it stays fully
        // opaque.
        float alpha = noticeKey != null && noticeKey.equals(hint.translationKey())
                ? notice.alpha(now) : 1f;
        band.render(graphics, mc.font, mouseX, mouseY, hint, alpha);

        // Hover tooltip only outside the band; rebuilt only when the memo or
        // tool changes.
        if (hoverMemo != null && !BandLayout.contains(mouseX, mouseY)) {
            // Compared by identity, so an edited memo (a new instance) rebuilds the tooltip even
            // if it is equal to the old one.
            if (hoverMemo != tooltipMemo || state.tool() != tooltipTool) {
                tooltipMemo = hoverMemo;
                tooltipTool = state.tool();
                memoTooltip = List.of(Component.translatable(
                        state.tool() == Tool.ERASER ? "mapscribble.hover.erase" : "mapscribble.hover.edit",
                        describe(hoverMemo)));
            }
            graphics.setComponentTooltipForNextFrame(mc.font, memoTooltip, mouseX, mouseY);
        }
    }

    /**
     * A short display label for tooltips: the first line of the memo's text,
     * or a translated placeholder when that line is empty.
     */
    static Component describe(Memo memo) {
        // Stripping first drops leading blank lines. For example, "\n Farm\nnorth side" gives
        // "Farm", and "\n\n" gives the placeholder.
        String text = memo.text() == null ? "" : memo.text().strip();
        int newline = text.indexOf('\n');
        String first = newline < 0 ? text : text.substring(0, newline).strip();
        if (!first.isEmpty()) {
            return Component.literal(first);
        }
        return Component.translatable(memo.kind() == MemoKind.REGION
                ? "mapscribble.note.untitled.enclose" : "mapscribble.note.untitled.line");
    }

    // ---- input -----------------------------------------------------------------

    /**
     * @return true when the UI consumed the click; false to let it pass on
     */
    public boolean onMouseClick(double guiX, double guiY, boolean leftButton) {
        return state.isModeOn() && band.click(guiX, guiY, leftButton);
    }

    public void onMouseRelease() {
        band.release();
    }

    /**
     * @return true to swallow the key event (mode toggle, tool keys and
     *         undo/redo); everything else flows to the host screen
     */
    public boolean onKey(KeyEvent event) {
        // Checked before the mode test, so the toggle key also turns the mode on.
        if (ScribbleKeys.isToggle(event)) {
            state.toggleMode();
            return true;
        }
        if (!state.isModeOn()) {
            return false;
        }
        Tool tool = ScribbleKeys.toolFor(event);
        if (tool != null) {
            state.setTool(tool);
            return true;
        }
        // Control combos are handled only while the controller is active. Otherwise they fall
        // through unconsumed.
        if (controller.isActive() && GuiCompat.isControlDown(event)) {
            if (event.key() == 90) {
                // Shift turns this undo key into redo.
                if (event.hasShiftDown()) {
                    controller.redo();
                } else {
                    controller.undo();
                }
                return true;
            }
            if (event.key() == 89) {
                controller.redo();
                return true;
            }
            return false; // other combos pass through to the host's own shortcuts
        }
        return false;
    }

    // ---- the note dialogs --------------------------------------------------------

    private void openNew(Draft draft) {
        Screen parent = ScreenCompat.currentScreen();
        // With no screen to return to, the draft is dropped without opening a dialog or posting a
        // notice.
        if (parent == null) {
            return;
        }
        NoteEditScreen.Spec spec = new NoteEditScreen.Spec(draft.kind(), false, "",
                draft.color(), FillLevel.nearest(draft.fillOpacity()),
                TextSize.nearest(draft.textScale()), draft.onMinimap());
        ScreenCompat.setScreen(new NoteEditScreen(parent, spec, new NoteEditScreen.Callbacks() {
            @Override
            public void confirm(NoteEditScreen.Result result) {
                // Only regions take the picked fill. Lines keep the draft's own opacity.
                float fill = draft.kind() == MemoKind.REGION
                        ? result.fill().opacity() : draft.fillOpacity();
                Draft edited = new Draft(draft.kind(), draft.points(), result.color(),
                        draft.width(), fill, result.size().scale(), result.onMinimap());
                controller.add(edited.toMemo(result.text()));
                // Carry the chosen style forward as the new defaults.
                state.setColor(result.color());
                if (draft.kind() == MemoKind.REGION) {
                    state.setFillOpacity(result.fill().opacity());
                }
                state.setTextScale(result.size().scale());
                state.setOnMinimap(result.onMinimap());
                // The payload comparison makes this a no-op when the setters left nothing new to
                // write.
                persistIfChanged();
            }

            @Override
            public void cancel() {
                state.notice(NOTICE_DISCARDED);
            }

            @Override
            public void delete() {
                // Nothing to delete for a new note.
            }
        }));
    }

    private void openEdit(Memo memo) {
        Screen parent = ScreenCompat.currentScreen();
        if (parent == null) {
            return;
        }
        NoteEditScreen.Spec spec = new NoteEditScreen.Spec(memo.kind(), true, memo.text(),
                memo.color(), FillLevel.nearest(memo.fillOpacity()),
                TextSize.nearest(memo.textScale()), memo.onMinimap());
        ScreenCompat.setScreen(new NoteEditScreen(parent, spec, new NoteEditScreen.Callbacks() {
            @Override
            public void confirm(NoteEditScreen.Result result) {
                // A fill/size picker moved away from the memo's own value takes
                // the chosen value; an untouched picker (nearest-snapped to the
                // memo) keeps the memo's exact value.
                float fill = memo.kind() == MemoKind.REGION
                        && result.fill() != FillLevel.nearest(memo.fillOpacity())
                        ? result.fill().opacity() : memo.fillOpacity();
                float scale = result.size() != TextSize.nearest(memo.textScale())
                        ? result.size().scale() : memo.textScale();
                // Id, kind, points, width and both timestamps carry over unchanged. Only the
                // style, text and minimap flag come from the dialog.
                Memo after = new Memo(memo.id(), memo.kind(), memo.points(),
                        result.color(), memo.width(), fill, result.text(), scale,
                        result.onMinimap(), memo.created(), memo.updated());
                // An unchanged memo applies nothing.
                if (!after.equals(memo)) {
                    controller.update(memo, after);
                }
            }

            @Override
            public void cancel() {
                // Nothing applied.
            }

            @Override
            public void delete() {
                controller.remove(memo);
            }
        }));
    }
}
