package io.github.dorravik.mapscribble.draw;

import io.github.dorravik.mapscribble.model.MapPoint;
import io.github.dorravik.mapscribble.model.Memo;
import io.github.dorravik.mapscribble.model.MemoKind;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

/**
 * A finished shape awaiting styling. The controller produces one when a stroke is finished or text
 * is placed; it becomes a {@link Memo} once given its text.
 */
public record Draft(
        MemoKind kind, List<MapPoint> points, int color, int width, float fillOpacity, float textScale, boolean onMinimap) {

    public Draft {
        // Copied so later changes to the caller's list never reach the draft; the stored list is
        // unmodifiable and List.copyOf rejects null elements.
        points = List.copyOf(points);
    }

    /** Commits this draft to a memo carrying the chosen {@code text}. */
    public Memo toMemo(String text) {
        // One instant fills both created and updated, so a fresh memo reads as never edited. Each
        // call mints a new UUID, so two calls give two distinct memos.
        var now = Instant.now();
        return new Memo(
                UUID.randomUUID(),
                kind,
                points,
                color,
                width,
                fillOpacity,
                text,
                textScale,
                onMinimap,
                now,
                now);
    }
}
