package io.github.dorravik.mapscribble.draw;

/** The drawing tool currently active in a map session. */
public enum Tool {
    ENCLOSE,
    LINE,
    TEXT,
    ERASER,
    EDIT;

    /** True for the stroke tools that record a polyline on drag. */
    public boolean isStrokeTool() {
        // Only these two start a stroke; for the others beginStroke does nothing.
        return this == ENCLOSE || this == LINE;
    }
}
