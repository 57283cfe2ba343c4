/*
 * Tests the geom helpers on small hand-made polygons. It covers scanline filling into clipped
 * rectangles, and area, containment, centroid and validity. It also covers simplification by
 * Simplify.rdp and point distances. Shapes are written as flat x,z pairs through points.
 */
package io.github.dorravik.mapscribble.geom;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.dorravik.mapscribble.model.MapPoint;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class GeometryTest {

    /**
     * Reads xz as consecutive x,z pairs, so an odd count throws ArrayIndexOutOfBoundsException on
     * the last x.
     */
    private static List<MapPoint> points(double... xz) {
        List<MapPoint> list = new ArrayList<>();
        for (int i = 0; i < xz.length; i += 2) {
            list.add(new MapPoint(xz[i], xz[i + 1]));
        }
        return list;
    }

    /**
     * Splits the polygon into x and z arrays and passes them with its vertex count and the clip
     * box minX,minY to maxX,maxY.
     */
    private static List<int[]> fill(List<MapPoint> poly, int minX, int minY, int maxX, int maxY) {
        double[] xs = poly.stream().mapToDouble(MapPoint::x).toArray();
        double[] ys = poly.stream().mapToDouble(MapPoint::z).toArray();
        return Scanline.fillRects(xs, ys, poly.size(), minX, minY, maxX, maxY);
    }

    @Test
    void scanlineFillsConcaveShapesInMergedClippedSlabs() {
        // A U: full rows on top, two legs below the notch.
        List<int[]> u = fill(points(0, 0, 9, 0, 9, 9, 6, 9, 6, 3, 3, 3, 3, 9, 0, 9), 0, 0, 100, 100);
        // Each rect reads as {x0, y0, x1, y1}. Rows 0 to 3 above the notch span the whole width
        // and merge into one rect. Rows 3 to 9 split into the legs x 0 to 3 and x 6 to 9.
        assertEquals(3, u.size());
        assertArrayEquals(new int[]{0, 0, 9, 3}, u.get(0));
        assertArrayEquals(new int[]{0, 3, 3, 9}, u.get(1));
        assertArrayEquals(new int[]{6, 3, 9, 9}, u.get(2));

        List<int[]> clipped = fill(points(-10, -10, 20, -10, 20, 20, -10, 20), 0, 0, 5, 4);
        assertEquals(1, clipped.size());
        assertArrayEquals(new int[]{0, 0, 5, 4}, clipped.get(0));
        assertTrue(fill(points(0, 0, 9, 0, 9, 9), 20, 20, 30, 30).isEmpty());
        assertTrue(fill(points(0, 0, 9, 0), 0, 0, 100, 100).isEmpty());
    }

    @Test
    void shapesMeasureAndContainWithTheBoundaryInside() {
        List<MapPoint> square = points(0, 0, 2, 0, 2, 2, 0, 2);
        assertEquals(4.0, Shapes.area(square));
        assertEquals(4.0, Shapes.area(points(0, 0, 0, 2, 2, 2, 2, 0)));
        assertTrue(Shapes.contains(square, 2, 1));
        assertTrue(Shapes.contains(square, 0, 0));
        assertTrue(Shapes.contains(square, 1, 1));
        assertFalse(Shapes.contains(square, 2.01, 1));
        List<MapPoint> u = points(0, 0, 9, 0, 9, 9, 6, 9, 6, 3, 3, 3, 3, 9, 0, 9);
        // (4.5, 6) lies in the notch between the legs, so it is outside even though it is inside
        // the bounding box.
        assertFalse(Shapes.contains(u, 4.5, 6));
        assertTrue(Shapes.contains(u, 1.5, 6));
        assertFalse(Shapes.contains(points(0, 0, 1, 1), 0, 0));

        assertEquals(new MapPoint(1, 1), Shapes.centroid(square));
        // Collinear and short shapes fall back to the box centre.
        assertEquals(new MapPoint(2, 0), Shapes.centroid(points(0, 0, 1, 0, 4, 0)));
        assertEquals(new MapPoint(1, 3), Shapes.centroid(points(0, 2, 2, 4)));
        assertFalse(Shapes.isValidRegion(square, 4.5));
        assertFalse(Shapes.isValidLine(points(3, 3, 3, 3)));
        assertTrue(Shapes.isValidLine(points(3, 3, 3, 3, 3, 3.5)));
        assertFalse(Rect.of(List.of()).intersects(new Rect(-1e9, -1e9, 1e9, 1e9)));
    }

    @Test
    void simplifyKeepsOnlyPointsBeyondTheTolerance() {
        List<MapPoint> bump = points(0, 0, 1, 0, 2, 2, 3, 0, 4, 0);
        // Trace: the chord (0,0)-(4,0) leaves (2,2) at distance 2, so that point stays. (1,0) then
        // lies about 0.707 from (0,0)-(2,2). That is above 0.5 but not above 1.0, so only the
        // larger tolerance drops it, and (3,0) with it.
        assertEquals(bump, Simplify.rdp(bump, 0.5));
        assertEquals(points(0, 0, 2, 2, 4, 0), Simplify.rdp(bump, 1.0));
        assertEquals(points(0, 0, 4, 0), Simplify.rdp(points(0, 0, 1, 0.1, 2, -0.1, 4, 0), 0.5));
        List<MapPoint> two = points(0, 0, 5, 5);
        assertSame(two, Simplify.rdp(two, 10));
    }

    @Test
    void distanceToSegmentsAndPolylines() {
        assertEquals(1.0, Distance.pointToSegment(0.5, 1, 0, 0, 1, 0));
        assertEquals(2.0, Distance.pointToSegment(3, 0, 0, 0, 1, 0));
        assertEquals(5.0, Distance.pointToSegment(3, 4, 0, 0, 0, 0));
        List<MapPoint> cup = points(0, 0, 1, 0, 1, 1, 0, 1);
        // Open, the cup's nearest edge to (0, 0.5) is 0.5 away. Closed, the edge from (0,1) back
        // to (0,0) passes through the point.
        assertEquals(0.5, Distance.pointToPolyline(cup, 0, 0.5, false));
        assertEquals(0.0, Distance.pointToPolyline(cup, 0, 0.5, true));
        assertEquals(5.0, Distance.pointToPolyline(points(3, 4), 0, 0, true));
        assertEquals(Double.POSITIVE_INFINITY, Distance.pointToPolyline(List.of(), 0, 0, false));
    }
}
