package io.github.dorravik.mapscribble.geom;

import io.github.dorravik.mapscribble.model.MapPoint;

import java.util.List;

/** Point-to-segment and point-to-polyline distances in world units. */
public final class Distance {

    private Distance() {
    }

    /** Distance from (px, pz) to the segment a-b; a zero-length segment is its end point. */
    public static double pointToSegment(double px, double pz, double ax, double az, double bx, double bz) {
        double dx = bx - ax;
        double dz = bz - az;
        double len2 = dx * dx + dz * dz;
        // The projection onto the segment, clamped to its ends.
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * dx + (pz - az) * dz) / len2));
        return Math.hypot(px - (ax + t * dx), pz - (az + t * dz));
    }

    /**
     * Least distance to any segment, with the edge from the last point back to the first when
     * {@code closed}. One point gives the distance to it, none gives positive infinity.
     */
    public static double pointToPolyline(List<MapPoint> points, double px, double pz, boolean closed) {
        int n = points.size();
        if (n == 0) {
            return Double.POSITIVE_INFINITY;
        }
        if (n == 1) {
            return Math.hypot(px - points.get(0).x(), pz - points.get(0).z());
        }
        double best = Double.POSITIVE_INFINITY;
        int segments = closed ? n : n - 1;
        for (int i = 0; i < segments; i++) {
            MapPoint a = points.get(i);
            MapPoint b = points.get((i + 1) % n);
            best = Math.min(best, pointToSegment(px, pz, a.x(), a.z(), b.x(), b.z()));
        }
        return best;
    }
}
