package io.github.dorravik.mapscribble.draw;

import java.util.ArrayDeque;
import java.util.Deque;

/** Undo and redo stacks; a popped entry moves to the other side, and a new edit clears redo. */
final class UndoHistory<E> {

    private final Deque<E> undo = new ArrayDeque<>();
    private final Deque<E> redo = new ArrayDeque<>();

    void push(E entry) {
        undo.push(entry);
        redo.clear();
    }

    /** The latest edit, or null when there is none. */
    E popUndo() {
        E entry = undo.poll();
        if (entry != null) redo.push(entry);
        return entry;
    }

    /** The latest undone edit, or null when there is none. */
    E popRedo() {
        E entry = redo.poll();
        if (entry != null) undo.push(entry);
        return entry;
    }

    boolean canUndo() {
        return !undo.isEmpty();
    }

    boolean canRedo() {
        return !redo.isEmpty();
    }

    void clear() {
        undo.clear();
        redo.clear();
    }

    int undoSize() {
        return undo.size();
    }
}
