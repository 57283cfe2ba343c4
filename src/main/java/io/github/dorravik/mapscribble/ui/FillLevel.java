/*
 * Lists the fixed fill opacity steps for region notes, each with a label key, and maps a stored
 * opacity back to the closest step.
 */
package io.github.dorravik.mapscribble.ui;

/**
 * 地域メモの不透明度の離散段階。循環ボタン
 * （{@link net.minecraft.client.gui.components.CycleButton}）で選ぶ。
 */
public enum FillLevel {
    /** 塗り色を出さず枠線だけ。 */
    NONE("none", 0.0f),
    LIGHT("light", 0.15f),
    NORMAL("normal", 0.30f),
    STRONG("strong", 0.50f);

    private final String key;
    private final float opacity;

    FillLevel(String key, float opacity) {
        this.key = key;
        this.opacity = opacity;
    }

    /** 0〜1。 */
    public float opacity() {
        return opacity;
    }

    /** 循環ボタンの表示名のキー。 */
    public String translationKey() {
        return "mapscribble.fill." + key;
    }

    /** 保存値（0〜1 の不透明度）から最も近い段階へ。 */
    public static FillLevel nearest(float opacity) {
        // Picks the step with the smallest distance and keeps the earlier step on a tie; for
        // example, 0.2 gives LIGHT (0.05 off versus 0.10 for NORMAL). A NaN input matches nothing
        // and falls back to NORMAL.
        FillLevel best = NORMAL;
        float bestDiff = Float.MAX_VALUE;
        for (FillLevel level : FillLevel.values()) {
            float diff = Math.abs(level.opacity - opacity);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = level;
            }
        }
        return best;
    }
}
