package io.github.dorravik.mapscribble.model;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

/**
 * メモ1件。形状は {@link MapPoint} 列で持つ。
 */
public record Memo(
        UUID id,
        MemoKind kind,
        List<MapPoint> points,
        /** {@code 0xRRGGBB} */
        int color,
        /** 枠線の太さ */
        int width,
        /** REGION の内部塗り不透明度 */
        float fillOpacity,
        String text,
        /** 文字サイズ倍率 */
        float textScale,
        /** ミニマップにも描くか */
        boolean onMinimap,
        Instant created,
        Instant updated) {

    /** 点列の防御的コピーと、text の null を空文字へ正規化する */
    public Memo {
        // Copying means later edits to the caller's list never change a memo. List.copyOf also
        // rejects a null list or null points.
        points = List.copyOf(points);
        // A null text is stored as empty, so toJson never writes a JSON null.
        text = text == null ? "" : text;
    }
}
