package io.github.dorravik.mapscribble.geom;

import io.github.dorravik.mapscribble.model.MapPoint;

import java.util.List;

/** Axis-aligned world box; edges count as inside. */
public record Rect(double minX, double minZ, double maxX, double maxZ) {

    /**
     * Bounding box of the points. An empty list gives an inverted box (min +inf, max -inf) that
     * intersects and contains nothing.
     */
    public static Rect of(List<MapPoint> points) {
        double minX = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        for (MapPoint p : points) {
            minX = Math.min(minX, p.x());
            minZ = Math.min(minZ, p.z());
            maxX = Math.max(maxX, p.x());
            maxZ = Math.max(maxZ, p.z());
        }
        return new Rect(minX, minZ, maxX, maxZ);
    }

    /** Grown by {@code d} on every side. */
    public Rect expand(double d) {
        return new Rect(minX - d, minZ - d, maxX + d, maxZ + d);
    }

    public boolean intersects(Rect other) {
        return minX <= other.maxX && other.minX <= maxX && minZ <= other.maxZ && other.minZ <= maxZ;
    }

    public boolean contains(double x, double z) {
        return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
    }

    public double centerX() {
        return (minX + maxX) / 2.0;
    }

    public double centerZ() {
        return (minZ + maxZ) / 2.0;
    }
}
