package io.github.dorravik.mapscribble.draw;

import io.github.dorravik.mapscribble.model.Memo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Shared, session-lived drawing configuration: which tool is active, the chosen color and width, and
 * the fill opacity. It outlives any one map (a Fullscreen open or close does not reset it), and both
 * maps read and write the same instance so the UI stays in sync.
 *
 * <p>Changes notify registered listeners so shared UI can rebuild itself. This carries no widgets
 * and no Minecraft rendering, so it is plainly unit-testable.
 */
public final class DrawingState {

    /** A hit test against the MiniMap band, in GUI-scaled pixels. True blocks world draw and pick. */
    @FunctionalInterface
    public interface ScreenHit {
        boolean contains(double guiX, double guiY);
    }

    /** The default palette color. */
    public static final int DEFAULT_COLOR = 0xFF6E61;

    private boolean modeOn;
    private Tool tool = Tool.ENCLOSE;
    private int color = DEFAULT_COLOR;
    /**
     * Starts inside the 1 to 3 range that setWidth enforces.
     */
    private int width = 2;
    private boolean visible = true;
    private float fillOpacity = 0.30f;
    private float textScale = 1.5f;
    private boolean onMinimap = true;
    // When set, finished drafts route here for styling instead of being committed with defaults.
    private Consumer<Draft> draftHandler;
    // Asks the UI layer to open the styling dialog for an existing memo.
    private Consumer<Memo> editHandler = memo -> {};
    // Surfaces short player-facing feedback as a localized key, resolved where text is drawn.
    private Consumer<String> noticeHandler = key -> {};
    // Whether a GUI-scaled screen point lies on the active MiniMap band; nothing blocks by default.
    private ScreenHit bandHitTest = (x, y) -> false;

    /**
     * Listeners are never removed; registering the same one twice makes it run twice per change.
     */
    private final List<Runnable> listeners = new ArrayList<>();

    /**
     * Created on first use and kept for the whole session; nothing here resets it.
     */
    private static DrawingState shared;

    /** The single instance shared by both maps for the whole session. */
    public static DrawingState shared() {
        if (shared == null) {
            shared = new DrawingState();
        }
        return shared;
    }

    public boolean isModeOn() {
        return modeOn;
    }

    public void setModeOn(boolean on) {
        // Setters notify only on a real change, so writing the current value back from a listener
        // fires nothing and cannot loop.
        if (modeOn != on) {
            modeOn = on;
            changed();
        }
    }

    public void toggleMode() {
        setModeOn(!modeOn);
    }

    public Tool tool() {
        return tool;
    }

    public void setTool(Tool tool) {
        if (this.tool != tool) {
            this.tool = tool;
            changed();
        }
    }

    /** The active color as 0xRRGGBB. */
    public int color() {
        return color;
    }

    public void setColor(int rgb) {
        // Alpha bits are dropped, so 0xFF6E61 and 0x80FF6E61 store the same color and do not count
        // as a change.
        int masked = rgb & 0xFFFFFF;
        if (color != masked) {
            color = masked;
            changed();
        }
    }

    /** The active stroke width, 1 to 3. */
    public int width() {
        return width;
    }

    public void setWidth(int width) {
        // Out-of-range widths clamp: 0 becomes 1 and 5 becomes 3.
        int clamped = Math.max(1, Math.min(3, width));
        if (this.width != clamped) {
            this.width = clamped;
            changed();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            changed();
        }
    }

    /** The fill opacity for newly drawn regions, 0 to 1. Applies on commit, so it does not notify. */
    public float fillOpacity() {
        return fillOpacity;
    }

    public void setFillOpacity(float opacity) {
        // Clamped into 0 to 1: -0.2 becomes 0 and 1.5 becomes 1.
        this.fillOpacity = Math.max(0f, Math.min(1f, opacity));
    }

    /** The default text scale for newly placed labels. Applies on commit, so it does not notify. */
    public float textScale() {
        return textScale;
    }

    public void setTextScale(float scale) {
        // Unlike opacity, the scale is stored unclamped.
        this.textScale = scale;
    }

    /** Whether a new memo also shows on the MiniMap. */
    public boolean onMinimap() {
        return onMinimap;
    }

    public void setOnMinimap(boolean on) {
        this.onMinimap = on;
    }

    /** Installs the band hit test; absent, nothing blocks. */
    public void setBandHitTest(ScreenHit hit) {
        // Null restores the never-blocking default, so isOverBand needs no null check.
        this.bandHitTest = hit == null ? (x, y) -> false : hit;
    }

    /** Whether a GUI-scaled point lies on the active MiniMap band, blocking world input. */
    public boolean isOverBand(double guiX, double guiY) {
        return bandHitTest.contains(guiX, guiY);
    }

    /** Routes finished drafts to a styling dialog instead of a silent default. */
    public void setDraftHandler(Consumer<Draft> handler) {
        this.draftHandler = handler;
    }

    Consumer<Draft> draftHandler() {
        return draftHandler;
    }

    /** Installs the UI-layer hook that opens the styling dialog for an existing memo. */
    public void setEditHandler(Consumer<Memo> handler) {
        // Null falls back to a no-op so requestEdit can always call through.
        this.editHandler = handler == null ? memo -> {} : handler;
    }

    /** Opens the styling dialog for a memo, or no-ops when no handler is installed. */
    void requestEdit(Memo memo) {
        editHandler.accept(memo);
    }

    /** Installs the UI-layer hook that surfaces a notice. Defaults to a no-op. */
    public void setNoticeHandler(Consumer<String> handler) {
        this.noticeHandler = handler == null ? key -> {} : handler;
    }

    /** Surfaces a notice by its localized key. Resolve it to text where chat or a screen is drawn. */
    public void notice(String translationKey) {
        noticeHandler.accept(translationKey);
    }

    /** Registers a listener called after any state change. Persistent (not self-removing). */
    public void addChangeListener(Runnable listener) {
        listeners.add(listener);
    }

    private void changed() {
        // Iterates a snapshot so a listener may register another without a
        // ConcurrentModificationException; one added this way first runs on the next change.
        for (var listener : List.copyOf(listeners)) listener.run();
    }
}
