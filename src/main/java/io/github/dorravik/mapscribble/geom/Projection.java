package io.github.dorravik.mapscribble.geom;

/**
 * Bidirectional screen↔world projection for the open fullscreen map: the world point under the
 * exact center maps to the panel center and the scale is pixels-per-block. All inputs are plain
 * numbers (the panel size is passed in, not read from a window).
 *
 * @param width  map panel width in pixels
 *
 * @param height map panel height in pixels
 */
public record Projection(double centerX, double centerZ, double scale, double width, double height) {

    public double toWorldX(double px) {
        // Inverse of toScreenX. With width 800, scale 2 and centerX 100, px 500 gives 100 + 100/2
        // = 150. Scale must be nonzero.
        return centerX + (px - width / 2.0) / scale;
    }

    public double toWorldZ(double py) {
        return centerZ + (py - height / 2.0) / scale;
    }

    public double toScreenX(double wx) {
        return width / 2.0 + (wx - centerX) * scale;
    }

    public double toScreenY(double wz) {
        return height / 2.0 + (wz - centerZ) * scale;
    }

    /** The world rectangle spanned by the panel (what is on screen). */
    public Rect visibleWorld() {
        // The corners are pixel (0,0) and (width,height). With a positive scale the first corner
        // is the smaller one.
        return new Rect(toWorldX(0), toWorldZ(0), toWorldX(width), toWorldZ(height));
    }

    /** Converts a screen-pixel distance to a world-block distance at the current scale. */
    public double pixelsToWorld(double pixels) {
        return pixels / scale;
    }

}
