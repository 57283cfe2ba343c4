package io.github.dorravik.mapscribble.draw;

import io.github.dorravik.mapscribble.geom.Projection;
import io.github.dorravik.mapscribble.geom.Shapes;
import io.github.dorravik.mapscribble.geom.Simplify;
import io.github.dorravik.mapscribble.geom.StrokeSampler;
import io.github.dorravik.mapscribble.model.MapPoint;
import io.github.dorravik.mapscribble.model.Memo;
import io.github.dorravik.mapscribble.model.MemoKind;
import io.github.dorravik.mapscribble.store.MemoRepository;

import java.time.Instant;
import java.util.List;
import java.util.function.Supplier;

/**
 * The shared undo/redo and editing service. Sits on a session-lived {@link DrawingState} and a
 * repository supplier, so undo, redo, and edit work identically whichever map they are driven from.
 *
 * <p>While a stroke is being drawn its in-progress {@link ActiveStroke} lives here too, so both maps
 * render the same preview from a single source of truth.
 */
public final class DrawingController {

    /** A reversible edit, recorded as its before and after memo (null means absent). */
    record Edit(Memo before, Memo after) {}

    /** A line or region in progress, drawn but not yet a committed memo. */
    public static final class ActiveStroke {
        private final MemoKind kind;
        private final StrokeSampler sampler = new StrokeSampler();
        private MapPoint cursor;

        ActiveStroke(MemoKind kind) {
            this.kind = kind;
        }

        public MemoKind kind() {
            return kind;
        }

        public List<MapPoint> points() {
            return sampler.points();
        }

        public MapPoint cursor() {
            return cursor;
        }
    }

    /** Default label for a text memo committed without a styling prompt. */
    static final String DEFAULT_TEXT_MEMO = "メモ";

    // Player-facing feedback translation keys.
    public static final String NOTICE_UNDONE = "mapscribble.msg.undone";

    public static final String NOTICE_REDONE = "mapscribble.msg.redone";
    public static final String NOTICE_DELETED = "mapscribble.msg.deleted";
    public static final String NOTICE_TOO_SMALL = "mapscribble.msg.too_small";
    public static final String NOTICE_TOO_SHORT = "mapscribble.msg.too_short";
    public static final String NOTICE_NO_NOTE = "mapscribble.msg.no_note";

    /** Shown when a pick lands on a memo whose label is hidden. */
    public static final String NOTICE_HIDDEN_PICK = "mapscribble.msg.hidden_pick";

    private final DrawingState state;
    private final Supplier<MemoRepository> repositorySupplier;
    private final UndoHistory<Edit> history = new UndoHistory<>();
    /**
     * Null whenever no stroke is in progress; finish, cancel and a dimension change all clear it.
     */
    private ActiveStroke stroke;

    public DrawingController(DrawingState state, Supplier<MemoRepository> repositorySupplier) {
        this.state = state;
        this.repositorySupplier = repositorySupplier;
    }

    public DrawingState state() {
        return state;
    }

    /** The active repository, or null when the current map does not support memos. */
    public MemoRepository repository() {
        var repo = repositorySupplier.get();
        // An unavailable repository counts as none, so every edit and undo below becomes a no-op.
        return repo != null && repo.isAvailable() ? repo : null;
    }

    /** True when drawing here: mode is on and the current map supports memos. */
    public boolean isActive() {
        return state.isModeOn() && repository() != null;
    }

    // ---- Memo edits, recorded into the shared history ----

    public void add(Memo memo) {
        var repo = repository();
        if (repo == null) return;
        repo.add(memo);
        history.push(new Edit(null, memo));
        state.setVisible(true); // new memos should be seen
    }

    /** Replaces {@code before} with {@code after}, stamping the update time. */
    public void update(Memo before, Memo after) {
        var repo = repository();
        if (repo == null) return;
        // History keeps the stamped copy, so redo writes back exactly the memo stored, update time
        // included.
        Memo stamped = withUpdated(after);
        repo.update(stamped);
        // before is kept unstamped, so undo restores its old update time too.
        history.push(new Edit(before, stamped));
    }

    public void remove(Memo memo) {
        var repo = repository();
        if (repo == null) return;
        repo.remove(memo.id());
        // The whole memo is kept so undo re-adds it under the same id.
        history.push(new Edit(memo, null));
        state.notice(NOTICE_DELETED);
    }

    public boolean canUndo() {
        // Entries exist but cannot be applied without a repository, so report nothing to undo.
        return history.canUndo() && repository() != null;
    }

    public boolean canRedo() {
        return history.canRedo() && repository() != null;
    }

    /** Undoes the latest edit on the current map. Returns true when something was undone. */
    public boolean undo() {
        var repo = repository();
        if (repo == null) return false;
        // History is popped only after a repository is found, so a map without memo support never
        // consumes entries.
        var edit = history.popUndo();
        if (edit == null) return false;
        // The edit's shape picks the inverse: null before was an add, null after a delete, both
        // set an update.
        if (edit.before() == null) {
            repo.remove(edit.after().id()); // undo an add
        } else if (edit.after() == null) {
            repo.add(edit.before()); // undo a delete
        } else {
            repo.update(edit.before()); // undo an edit
        }
        state.notice(NOTICE_UNDONE);
        return true;
    }

    /** Redoes the latest undone edit on the current map. */
    public boolean redo() {
        var repo = repository();
        if (repo == null) return false;
        var edit = history.popRedo();
        if (edit == null) return false;
        // Mirror of undo: the after side is reapplied.
        if (edit.before() == null) {
            repo.add(edit.after());
        } else if (edit.after() == null) {
            repo.remove(edit.before().id());
        } else {
            repo.update(edit.after());
        }
        state.notice(NOTICE_REDONE);
        return true;
    }

    /** Drops history tied to a dimension once the player leaves it. */
    public void onDimensionChanged() {
        // Entries name memos of the dimension just left, and the stroke's points are in its world
        // coordinates, so neither may carry over.
        history.clear();
        stroke = null;
    }

    int historySize() {
        return history.undoSize();
    }

    private static Memo withUpdated(Memo m) {
        return new Memo(
                m.id(),
                m.kind(),
                m.points(),
                m.color(),
                m.width(),
                m.fillOpacity(),
                m.text(),
                m.textScale(),
                m.onMinimap(),
                m.created(),
                Instant.now());
    }

    // ---- Stroke drawing ----

    /** The stroke in progress, or null. */
    public ActiveStroke activeStroke() {
        return stroke;
    }

    /**
     * Begins a stroke at the given GUI pixel for the active stroke tool. No-op for a
     * non-stroke tool (Text, Eraser, Edit).
     */
    public void beginStroke(double px, double py, Projection projection) {
        Tool tool = state.tool();
        if (!tool.isStrokeTool()) return;
        // Only ENCLOSE produces a closed region; LINE produces an open line.
        stroke = new ActiveStroke(tool == Tool.ENCLOSE ? MemoKind.REGION : MemoKind.LINE);
        // The first sample is taken at once, so a press with no drag still has a point.
        extendStroke(px, py, projection);
    }

    /** Extends the stroke, starting one if needed. Samples in pixel space then records the cursor. */
    public void extendStroke(double px, double py, Projection projection) {
        if (stroke == null) {
            // A drag with no begin starts a stroke; beginStroke calls back here with the stroke
            // set, so this recurses once at most. For a non-stroke tool the stroke stays null and
            // nothing is recorded.
            beginStroke(px, py, projection);
            return;
        }
        stroke.sampler.add(px, py, projection);
        // The cursor is kept in world units, updated on every call, so each map draws it at its
        // own zoom.
        stroke.cursor = new MapPoint(projection.toWorldX(px), projection.toWorldZ(py));
    }

    /** Cancels the stroke without producing anything. */
    public void cancelStroke() {
        stroke = null;
    }

    /**
     * Finishes the stroke into a {@link Draft} for styling, or announces why the shape is invalid and
     * returns false. Points are simplified and regions rejected when below a minimum area.
     */
    public boolean finishStroke(Projection projection) {
        var finished = stroke;
        // Cleared before validation, so a rejected shape still ends the stroke and the next press
        // starts fresh.
        stroke = null;
        if (finished == null) return false;

        // A tolerance of 0.75 screen pixels in world units removes the same on-screen jitter at
        // any zoom.
        double tolerance = projection.pixelsToWorld(0.75);
        var simplified = Simplify.rdp(finished.points(), tolerance);

        if (finished.kind() == MemoKind.REGION) {
            // The minimum area in screen pixels, expressed in world units
            double minArea = Shapes.MIN_REGION_AREA_PIXELS / (projection.scale() * projection.scale());
            if (!Shapes.isValidRegion(simplified, minArea)) {
                state.notice(NOTICE_TOO_SMALL);
                return false;
            }
        } else if (!Shapes.isValidLine(simplified)) {
            state.notice(NOTICE_TOO_SHORT);
            return false;
        }

        submit(newDraft(finished.kind(), simplified));
        return true;
    }

    /** Places a text memo at the given world anchor. */
    public void placeText(double wx, double wz) {
        // A text memo needs no validation: its single point is the label's anchor.
        submit(newDraft(MemoKind.TEXT, List.of(new MapPoint(wx, wz))));
    }

    private Draft newDraft(MemoKind kind, List<MapPoint> points) {
        // Style is copied from the current state now, so changing color or width later leaves this
        // draft as drawn.
        return new Draft(kind, points, state.color(), state.width(), state.fillOpacity(), state.textScale(), state.onMinimap());
    }

    /**
     * Hands a draft to the installed prompt, or commits it directly when none is installed. A text
     * draft then carries a default label so it is never invisible.
     */
    private void submit(Draft draft) {
        if (state.draftHandler() != null) {
            state.draftHandler().accept(draft);
        } else {
            add(draft.toMemo(draft.kind() == MemoKind.TEXT ? DEFAULT_TEXT_MEMO : ""));
        }
    }

    /** Removes a memo by direct pick, warning when the tap hit nothing. */
    public void erase(Memo memo) {
        // A null memo means the pick hit nothing; the player is told instead of an error being
        // raised.
        if (memo == null) {
            state.notice(NOTICE_NO_NOTE);
            return;
        }
        remove(memo);
    }

    /** Asks the UI layer to revise a memo, warning when the tap hit nothing. */
    public void requestEdit(Memo memo) {
        if (memo == null) {
            state.notice(NOTICE_NO_NOTE);
            return;
        }
        state.requestEdit(memo);
    }
}
