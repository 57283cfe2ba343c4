package io.github.dorravik.mapscribble.geom;

/** Geometry of a text memo's label background, matching the renderer's {@code -half-2}/{@code +2} fill. */
public final class TextBox {

    /** The 2px GUI padding the renderer pads the text background by, on each side. */
    public static final int PADDING_GUI = 2;

    private TextBox() {
    }

    /**
     * The label-background hit box in world coords, centered on the anchor. Mirrors the renderer's
     * half sizes (plus the 2px GUI pad) converted to world units at the current zoom.
     */
    public static Rect bounds(double anchorX, double anchorZ, int maxLineWidth, int lines, int lineHeight,
                              float scale, double worldPerGuiPx) {
        // Width 40 at text scale 1.5 gives a half width of 30 + 2 = 32 GUI px, then converted to
        // world units.
        double halfW = (maxLineWidth * scale / 2.0 + PADDING_GUI) * worldPerGuiPx;
        // At least one line, so an empty label still has a hit box.
        double halfH = (Math.max(1, lines) * lineHeight * scale / 2.0 + PADDING_GUI) * worldPerGuiPx;
        return new Rect(anchorX - halfW, anchorZ - halfH, anchorX + halfW, anchorZ + halfH);
    }

}
