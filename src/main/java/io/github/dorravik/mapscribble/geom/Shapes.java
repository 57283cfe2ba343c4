package io.github.dorravik.mapscribble.geom;

import io.github.dorravik.mapscribble.model.MapPoint;

import java.util.List;

/**
 * Pure polygon math for geographical memos, reused by hit-testing and the commit size floor.
 * Containment uses the even-odd ray rule but a point ON the boundary always counts as inside (so
 * clicking a polygon's edge still selects it).
 */
public final class Shapes {

    /** Minimum enclosed area in screen pixels² for an area to commit. */
    public static final double MIN_REGION_AREA_PIXELS = 25.0;

    private Shapes() {
    }

    /** Unsigned area of a simple polygon (shoelace). */
    public static double area(List<MapPoint> poly) {
        // signedArea2 is twice the signed area, hence the halving.
        return Math.abs(signedArea2(poly)) / 2.0;
    }

    private static double signedArea2(List<MapPoint> poly) {
        int n = poly.size();
        double sum = 0.0;
        for (int i = 0; i < n; i++) {
            MapPoint a = poly.get(i);
            MapPoint b = poly.get((i + 1) % n);
            // Shoelace term. The unit square (0,0),(1,0),(1,1),(0,1) sums to 2, and the sign flips
            // with winding order.
            sum += a.x() * b.z() - b.x() * a.z();
        }
        return sum;
    }

    /** A committable area: at least 3 points and an enclosed area of at least {@code minArea}. */
    public static boolean isValidRegion(List<MapPoint> points, double minArea) {
        // The area is in the points' own units, so minArea must be given in those same units.
        return points.size() >= 3 && area(points) >= minArea;
    }

    /** A committable line: at least 2 points that are not all the same location (a click, not a drag). */
    public static boolean isValidLine(List<MapPoint> points) {
        if (points.size() < 2) {
            return false;
        }
        MapPoint first = points.get(0);
        for (MapPoint p : points) {
            // Exact comparison, so any nonzero move counts as a drag.
            if (p.x() != first.x() || p.z() != first.z()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Area centroid (world coords) for the text anchor — handles concave polygons. Falls back to the
     * bbox center for fewer than 3 points or a degenerate (zero-area) polygon.
     */
    public static MapPoint centroid(List<MapPoint> poly) {
        int n = poly.size();
        if (n == 0) {
            // An empty polygon anchors at the origin.
            return new MapPoint(0, 0);
        }
        double a2 = signedArea2(poly);
        Rect box = Rect.of(poly);
        // The tolerance avoids dividing by a near-zero area below, for example with collinear
        // points.
        if (n < 3 || Math.abs(a2) < 1e-9) {
            return new MapPoint(box.centerX(), box.centerZ());
        }
        double cx = 0.0;
        double cz = 0.0;
        for (int i = 0; i < n; i++) {
            MapPoint a = poly.get(i);
            MapPoint b = poly.get((i + 1) % n);
            double cross = a.x() * b.z() - b.x() * a.z();
            cx += (a.x() + b.x()) * cross;
            cz += (a.z() + b.z()) * cross;
        }
        // a2 is twice the signed area, so 3·a2 equals 6A. The winding sign cancels between
        // numerator and denominator.
        return new MapPoint(cx / (3.0 * a2), cz / (3.0 * a2));
    }

    /** Even-odd containment; an on-boundary point counts as inside. Degenerate polygons are false. */
    public static boolean contains(List<MapPoint> poly, double x, double z) {
        int n = poly.size();
        if (n < 3) {
            return false;
        }

        // Boundary first (so edge clicks always hit, regardless of the ray-rule's vertex quirks).
        for (int i = 0; i < n; i++) {
            MapPoint a = poly.get(i);
            MapPoint b = poly.get((i + 1) % n);
            if (Distance.pointToSegment(x, z, a.x(), a.z(), b.x(), b.z()) <= 1e-9) {
                return true;
            }
        }

        boolean inside = false;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            MapPoint a = poly.get(i);
            MapPoint b = poly.get(j);
            // Half-open test: a vertex on the ray is counted once, and horizontal edges never
            // pass, so the division below never divides by zero.
            if ((a.z() > z) != (b.z() > z)) {
                double xAt = (b.x() - a.x()) * (z - a.z()) / (b.z() - a.z()) + a.x();
                // Only crossings to the right of the point toggle parity.
                if (x < xAt) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

}
