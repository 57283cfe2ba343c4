package io.github.dorravik.mapscribble.draw;

import io.github.dorravik.mapscribble.geom.Distance;
import io.github.dorravik.mapscribble.geom.Shapes;
import io.github.dorravik.mapscribble.geom.TextBox;
import io.github.dorravik.mapscribble.model.MapPoint;
import io.github.dorravik.mapscribble.model.Memo;

import java.util.List;

/**
 * Decides which memo sits under a world-space point, for the eraser and for edit-mode selection.
 * Pure geometry: pass world coordinates, world-units-per-pixel, gui-scale, and a text measurer. The
 * caller converts a cursor or tap pixel into world space, then hands in the memo list and a measure
 * backed by the font.
 */
public final class HitTester {

    private HitTester() {}

    /** The text-font metrics a hit test needs, kept behind an interface so this class stays headless. */
    public interface TextMeasure {
        /** The rendered width, in pixels, of one line at the default text scale. */
        int width(String line);

        /** The height, in pixels, of a single line at the default text scale. */
        int lineHeight();
    }

    /** Generous tap tolerance in screen pixels, independent of the current zoom. */
    public static final double TOLERANCE_PIXELS = 6.0;

    /**
     * Returns the top-most memo whose shape lies within tolerance of the point, or null.
     *
     * @param memos searched from the end, so the last in the list wins on overlap
     * @param wx world X
     * @param wz world Z
     * @param worldPerPx world units per screen pixel at the active zoom
     * @param guiScale the screen's GUI scale, to size a text label's box
     * @param measure renders a line's width and the font's line height, so a label is hit at its drawn size
     */
    public static Memo find(List<Memo> memos, double wx, double wz, double worldPerPx, double guiScale, TextMeasure measure) {
        // Six screen pixels in world units: at 0.5 world units per pixel the tolerance is 3.
        double tolerance = TOLERANCE_PIXELS * worldPerPx;
        // Scanned from the end, so the memo drawn last, on top, wins an overlap.
        for (int i = memos.size() - 1; i >= 0; i--) {
            Memo memo = memos.get(i);
            // Font metrics are in GUI pixels, so text boxes scale by worldPerPx times guiScale: at
            // 0.5 and GUI scale 2, one GUI pixel spans 1 world unit.
            if (hits(memo, wx, wz, tolerance, worldPerPx * guiScale, measure)) return memo;
        }
        return null;
    }

    private static boolean hits(Memo memo, double wx, double wz, double tolerance, double worldPerGuiPx, TextMeasure measure) {
        List<MapPoint> pts = memo.points();
        switch (memo.kind()) {
            case REGION:
                // A region is hit inside its outline or within tolerance of it, closing edge
                // included.
                return Shapes.contains(pts, wx, wz)
                        || Distance.pointToPolyline(pts, wx, wz, true) <= tolerance;
            case LINE:
                // A line is open, so the last point does not join back to the first.
                return Distance.pointToPolyline(pts, wx, wz, false) <= tolerance;
            default:
                // Any other kind is treated as a text label; without an anchor point it cannot be
                // hit.
                if (pts.isEmpty()) return false;
                String[] lines = MemoStyle.lines(memo.text());
                int maxWidth = 0;
                // The box is as wide as the widest line.
                for (String line : lines) maxWidth = Math.max(maxWidth, measure.width(line));
                MapPoint a = pts.get(0);
                var box = TextBox.bounds(a.x(), a.z(), maxWidth, lines.length, measure.lineHeight(),
                        memo.textScale(), worldPerGuiPx);
                return box.contains(wx, wz);
        }
    }
}
