/*
 * Picks the single message the band's hint row shows from a snapshot of flags, returning only a
 * language key and an RGB color. resolve checks the flags in a fixed order and returns at the
 * first one that is set. When none are set, it falls back to the current tool's description.
 */
package io.github.dorravik.mapscribble.ui;

import io.github.dorravik.mapscribble.draw.Tool;

import java.util.Locale;

/**
 * 帯のヒント行が出すメッセージの純優先順位（描画・Minecraft 非依存＝単体テスト可）。
 *
 * <p>優先順: 読込失敗 → 保存失敗 → 未準備 → 通知 → 非表示 → 空メモ警告 →
 * 現行ツールの説明。
 */
public final class HintResolver {

    public static final int COLOR_WHITE = 0xFFFFFF;
    public static final int COLOR_WARNING = 0xFFE600;
    public static final int COLOR_FAILURE = 0xFF8080;

    /** 描画する 1 行: 言語キーと色のみ。 */
    public record Line(String translationKey, int rgb) {
    }

    /** 解決器への入力スナップショット（Minecraft 型に触れない純化）。 */
    public record Input(
            boolean loadFailed,
            boolean saveFailed,
            boolean notReady,
            /** 通知が無ければ null。 */
            String noticeKey,
            boolean hidden,
            boolean emptyAndEnclose,
            Tool tool) {
    }

    private HintResolver() {
    }

    /**
     * Earlier checks win: with both loadFailed and a notice key set, the load failure line is
     * returned and the notice is not shown. tool is read only when every earlier check fails.
     */
    public static Line resolve(Input in) {
        if (in.loadFailed()) {
            return new Line("mapscribble.msg.load_failed", COLOR_FAILURE);
        }
        if (in.saveFailed()) {
            return new Line("mapscribble.msg.save_failed", COLOR_FAILURE);
        }
        if (in.notReady()) {
            return new Line("mapscribble.msg.not_ready", COLOR_WARNING);
        }
        if (in.noticeKey() != null) {
            return new Line(in.noticeKey(), COLOR_WHITE);
        }
        if (in.hidden()) {
            return new Line("mapscribble.msg.hidden", COLOR_WARNING);
        }
        if (in.emptyAndEnclose()) {
            return new Line("mapscribble.msg.empty", COLOR_WHITE);
        }
        return new Line(hintKey(in.tool()), COLOR_WHITE);
    }

    /** ツールの説明の言語キー。 */
    public static String hintKey(Tool tool) {
        // Locale.ROOT keeps the lowercasing independent of the user's locale, so the key matches
        // the language file everywhere.
        return "mapscribble.hint." + tool.name().toLowerCase(Locale.ROOT);
    }

    /** ツール名の言語キー。 */
    public static String toolKey(Tool tool) {
        return "mapscribble.tool." + tool.name().toLowerCase(Locale.ROOT);
    }
}
