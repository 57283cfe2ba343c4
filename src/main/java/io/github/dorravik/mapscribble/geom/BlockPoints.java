package io.github.dorravik.mapscribble.geom;

import io.github.dorravik.mapscribble.model.MapPoint;

import java.util.ArrayList;
import java.util.List;

/** Pure stroke→block conversion at coordinate resolution. */
public final class BlockPoints {

    private BlockPoints() {
    }

    /**
     * Rounds fractional stroke points to block coords, collapsing consecutive duplicates (blocks
     * crossed by the stroke in order). For a {@code closed} region a last block equal to the first
     * is dropped, so the seam block is not repeated.
     */
    public static List<int[]> round(List<MapPoint> points, boolean closed) {
        List<int[]> result = new ArrayList<>();
        for (MapPoint p : points) {
            // floor rather than an int cast, so negative coords land in the right block: x = -0.5
            // gives block -1, where a cast would give 0.
            int x = (int) Math.floor(p.x());
            int z = (int) Math.floor(p.z());
            if (!result.isEmpty()) {
                int[] last = result.get(result.size() - 1);
                if (last[0] == x && last[1] == z) {
                    continue;
                }
            }
            result.add(new int[]{x, z});
        }
        // Requires more than one block, so a single-block region is never emptied by the seam
        // check.
        if (closed && result.size() > 1) {
            int[] first = result.get(0);
            int[] last = result.get(result.size() - 1);
            if (first[0] == last[0] && first[1] == last[1]) {
                result.remove(result.size() - 1);
            }
        }
        return result;
    }

    /**
     * Returns the line followed by its inner points in reverse, so it traces there and back to
     * the start. Skips the ends so seams don't duplicate.
     */
    public static List<int[]> outAndBack(List<int[]> line) {
        List<int[]> result = new ArrayList<>(line);
        // Walks from the second-to-last down to index 1: [A,B,C] becomes [A,B,C,B]. Lines of 0–2
        // points come back unchanged.
        for (int i = line.size() - 2; i >= 1; i--) {
            result.add(line.get(i));
        }
        return result;
    }
}
