/*
 * Holds at most one notice key together with its start time. push replaces it, and activeKey
 * reports it until 4000 ms have passed and then drops it. alpha gives the fade for the same
 * moment.
 */
package io.github.dorravik.mapscribble.ui;

/**
 * 通知メッセージの表示寿命（描画非依存・単体テスト可）。{@link #DURATION_MS} の間表示し、
 * 末尾の {@link #FADE_MS} で線形にフェードアウトする。
 */
public final class NoticeTimer {

    /** 可視総時間（フェード込み）。 */
    public static final long DURATION_MS = 4000L;
    /** 末尾の線形フェード窓。 */
    public static final long FADE_MS = 500L;

    private String key;
    private long startedAt;

    /** 新しい通知で置き換える。 */
    public void push(String translationKey, long nowMs) {
        this.key = translationKey;
        this.startedAt = nowMs;
    }

    /** 今出すべきキー（寿命切れ/未設定なら null）。 */
    public String activeKey(long nowMs) {
        if (key == null) {
            return null;
        }
        if (nowMs - startedAt >= DURATION_MS) {
            key = null;
            return null;
        }
        return key;
    }

    /** 現時点の不透明度 0–1。 */
    public float alpha(long nowMs) {
        // Stays fully opaque until the last 500 ms, then fades linearly: 3750 ms after the push,
        // 250 ms remain, giving 0.5. Past the end it stays at 0.
        long remaining = DURATION_MS - (nowMs - startedAt);
        if (remaining >= FADE_MS) {
            return 1f;
        }
        return Math.max(0f, remaining / (float) FADE_MS);
    }

    public void clear() {
        this.key = null;
    }
}
