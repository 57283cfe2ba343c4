package io.github.dorravik.mapscribble.geom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Even-odd scanline fill of a simple polygon, emitted as one clipped rectangle per filled run so a
 * concave fill (geographical, non-convex) is correct yet stays a handful of cheap GUI fill calls
 * instead of per-row slivers. Adjacent rows with the same x-run are merged into slabs.
 */
public final class Scanline {

    private Scanline() {
    }

    /**
     * Computes the clipped fill rectangles for a polygon given as parallel screen-x/y arrays
     * ({@code n} vertices, implicitly closed). Each result is {@code {x1, y1, x2, y2}} (half-open).
     */
    public static List<int[]> fillRects(double[] xs, double[] ys, int n,
                                        int clipMinX, int clipMinY, int clipMaxX, int clipMaxY) {
        List<int[]> result = new ArrayList<>();
        if (n < 3 || clipMaxY <= clipMinY || clipMaxX <= clipMinX) {
            return result;
        }

        double minY = Double.POSITIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < n; i++) {
            minY = Math.min(minY, ys[i]);
            maxY = Math.max(maxY, ys[i]);
        }
        // Only rows whose center lies inside both the polygon and the clip can produce an interior span.
        int rowStart = Math.max(clipMinY, (int) Math.ceil(minY - 0.5));
        // Exclusive end. maxY 5.5 gives 5, so the last row is 4 (center 4.5). A center exactly on
        // the lowest vertex is not sampled.
        int rowEnd = Math.min(clipMaxY, (int) Math.ceil(maxY - 0.5));
        int rows = rowEnd - rowStart;
        if (rows <= 0) {
            return result;
        }

        // Bucket the (non-horizontal) edge crossings by row — one span sweep, not one per row.
        int[] counts = new int[rows];
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            double y0 = ys[i];
            double y1 = ys[j];
            // Horizontal edges cross no row center, and the slope below would divide by zero.
            if (y0 == y1) {
                continue;
            }
            // This row range must match the fill pass exactly. Otherwise filled[r] outruns
            // counts[r] and writes into the next row's slots.
            int from = Math.max(rowStart, (int) Math.ceil(Math.min(y0, y1) - 0.5));
            int to = Math.min(rowEnd, (int) Math.ceil(Math.max(y0, y1) - 0.5));
            for (int row = from; row < to; row++) {
                counts[row - rowStart]++;
            }
        }
        // Prefix sums: row r's crossings occupy crossings[offsets[r], offsets[r+1]).
        int[] offsets = new int[rows + 1];
        for (int r = 0; r < rows; r++) {
            offsets[r + 1] = offsets[r] + counts[r];
        }
        double[] crossings = new double[offsets[rows]];
        int[] filled = new int[rows];
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            double x0 = xs[i];
            double y0 = ys[i];
            double x1 = xs[j];
            double y1 = ys[j];
            if (y0 == y1) {
                continue;
            }
            int from = Math.max(rowStart, (int) Math.ceil(Math.min(y0, y1) - 0.5));
            int to = Math.min(rowEnd, (int) Math.ceil(Math.max(y0, y1) - 0.5));
            double slope = (x1 - x0) / (y1 - y0);
            for (int row = from; row < to; row++) {
                double yc = row + 0.5;
                int r = row - rowStart;
                // x where the edge meets this row's center line.
                crossings[offsets[r] + filled[r]++] = x0 + (yc - y0) * slope;
            }
        }

        // Sweep rows, pairing sorted crossings (even-odd interior), and merge unchanged spans into slabs.
        Map<Long, int[]> open = new HashMap<>();
        for (int r = 0; r < rows; r++) {
            int row = rowStart + r;
            int lo = offsets[r];
            int hi = offsets[r + 1];
            Arrays.sort(crossings, lo, hi);
            Map<Long, int[]> next = new HashMap<>();
            // Pairs (k, k+1) bound interior spans. An odd leftover crossing is ignored.
            for (int k = lo; k + 1 < hi; k += 2) {
                // Pixel column c is covered when its center c + 0.5 lies in [left, right), the
                // same rule as rows.
                int x0 = Math.max(clipMinX, (int) Math.ceil(crossings[k] - 0.5));
                int x1 = Math.min(clipMaxX, (int) Math.ceil(crossings[k + 1] - 0.5));
                if (x1 <= x0) {
                    continue;
                }
                // x0 goes in the high 32 bits and x1 in the low 32. The mask stops a negative x1
                // from sign-extending over x0.
                long key = ((long) x0 << 32) | (x1 & 0xffffffffL);
                int[] rect = open.remove(key);
                // Extend only a slab that ended at this row. Otherwise start a new rectangle.
                if (rect == null || rect[3] != row) {
                    rect = new int[]{x0, row, x1, row + 1};
                    result.add(rect);
                } else {
                    rect[3] = row + 1;
                }
                next.put(key, rect);
            }
            // Spans missing from this row drop out, so a later identical span starts a fresh slab.
            open = next;
        }
        return result;
    }

}
