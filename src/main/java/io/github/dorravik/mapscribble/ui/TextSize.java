package io.github.dorravik.mapscribble.ui;

/**
 * The named text sizes and their glyph scales. A memo stores its exact
 * scale; the picker preselects the nearest named level.
 */
public enum TextSize {
    SMALL("small", 1.0f),
    MEDIUM("medium", 1.5f),
    LARGE("large", 2.0f);

    private final String key;
    private final float scale;

    TextSize(String key, float scale) {
        this.key = key;
        this.scale = scale;
    }

    public float scale() {
        return scale;
    }

    public String translationKey() {
        return "mapscribble.size." + key;
    }

    /**
     * A tie keeps the earlier level because the comparison is strict. For example, 1.25 gives
     * SMALL and 1.75 gives MEDIUM. For NaN no comparison succeeds, so MEDIUM is returned.
     */
    public static TextSize nearest(float scale) {
        TextSize best = MEDIUM;
        float bestDiff = Float.MAX_VALUE;
        for (TextSize size : values()) {
            float diff = Math.abs(size.scale - scale);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }
}
