package io.github.dorravik.mapscribble.geom;

import io.github.dorravik.mapscribble.model.MapPoint;

import java.util.ArrayList;
import java.util.List;

/** Ramer-Douglas-Peucker polyline simplification. */
public final class Simplify {

    private Simplify() {
    }

    /**
     * The first and last points stay; an inner point stays only where it lies farther than
     * {@code tolerance} from the chord it would be dropped into. Fewer than 3 points come back as
     * they are.
     */
    public static List<MapPoint> rdp(List<MapPoint> points, double tolerance) {
        if (points.size() < 3) {
            return points;
        }
        boolean[] keep = new boolean[points.size()];
        keep[0] = true;
        keep[points.size() - 1] = true;
        mark(points, 0, points.size() - 1, tolerance, keep);
        List<MapPoint> result = new ArrayList<>();
        for (int i = 0; i < keep.length; i++) {
            if (keep[i]) {
                result.add(points.get(i));
            }
        }
        return result;
    }

    private static void mark(List<MapPoint> points, int first, int last, double tolerance, boolean[] keep) {
        MapPoint a = points.get(first);
        MapPoint b = points.get(last);
        int farthest = -1;
        double max = tolerance;
        for (int i = first + 1; i < last; i++) {
            MapPoint p = points.get(i);
            double d = Distance.pointToSegment(p.x(), p.z(), a.x(), a.z(), b.x(), b.z());
            if (d > max) {
                max = d;
                farthest = i;
            }
        }
        if (farthest >= 0) {
            keep[farthest] = true;
            mark(points, first, farthest, tolerance, keep);
            mark(points, farthest, last, tolerance, keep);
        }
    }
}
