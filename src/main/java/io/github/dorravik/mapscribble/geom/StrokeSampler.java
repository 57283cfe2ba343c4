package io.github.dorravik.mapscribble.geom;

import io.github.dorravik.mapscribble.model.MapPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Accumulates a freehand draw stroke as world points. A sample is appended only once the pointer
 * has moved at least {@link #MIN_MOVE_PIXELS} from the last one, to suppress jitter.
 */
public final class StrokeSampler {

    /** Minimum pointer travel (screen pixels) between appended samples. */
    public static final double MIN_MOVE_PIXELS = 2.0;

    private final List<MapPoint> points = new ArrayList<>();

    /** Appends the world point under screen {@code (px, py)} if it moved far enough from the last one. */
    public boolean add(double px, double py, Projection projection) {
        return addWorld(projection.toWorldX(px), projection.toWorldZ(py), projection);
    }

    /** As {@link #add} but with a pre-converted world point. */
    public boolean addWorld(double wx, double wz, Projection projection) {
        // The first sample is always accepted.
        if (!points.isEmpty()) {
            MapPoint last = points.get(points.size() - 1);
            // The world delta is scaled back to screen pixels, so the threshold is the same at any
            // zoom. At 4 px/block, a 0.4-block move is 1.6 px and is rejected.
            double dx = (wx - last.x()) * projection.scale();
            double dz = (wz - last.z()) * projection.scale();
            // Squared comparison avoids a sqrt.
            if (dx * dx + dz * dz < MIN_MOVE_PIXELS * MIN_MOVE_PIXELS) {
                return false;
            }
        }
        points.add(new MapPoint(wx, wz));
        return true;
    }

    public int size() {
        return points.size();
    }

    public boolean isEmpty() {
        return points.isEmpty();
    }

    public List<MapPoint> points() {
        // Read-only view that still reflects later adds and clear().
        return Collections.unmodifiableList(points);
    }

    /** Last recorded point, or null when empty. */
    public MapPoint last() {
        return points.isEmpty() ? null : points.get(points.size() - 1);
    }

    public void clear() {
        points.clear();
    }

}
