/*
 * Gathers every message key the band's hint row can show and checks whether a measured line fits.
 * It also decides whether a shortened line's full text should appear on hover. The key list covers
 * each tool's hint, built through HintResolver, plus the fixed messages, so a width check can walk
 * all of them.
 */
package io.github.dorravik.mapscribble.ui;

import io.github.dorravik.mapscribble.draw.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 帯のヒント行の収まり判定。表示しうる全ヒントキーの列挙、幅超過と丸めの判定、
 * 丸められた行の全文をホバーで出すかの判定を持つ。
 */
public final class HintFit {

    /** ヒント行の幅上限（GUI 単位）。 */
    public static final int WARN_WIDTH = 190;

    private HintFit() {
    }

    /** 帯内で表示しうる全ヒント/警告/エラーのキー。 */
    public static List<String> bandKeys() {
        // Returns a new mutable list on each call, with the tool hints first in Tool order and
        // then the fixed messages.
        List<String> keys = new ArrayList<>();
        for (Tool tool : Tool.values()) {
            keys.add(HintResolver.hintKey(tool));
        }
        keys.add("mapscribble.msg.load_failed");
        keys.add("mapscribble.msg.save_failed");
        keys.add("mapscribble.msg.not_ready");
        keys.add("mapscribble.msg.hidden");
        keys.add("mapscribble.msg.empty");
        keys.add("mapscribble.msg.undone");
        keys.add("mapscribble.msg.redone");
        keys.add("mapscribble.msg.deleted");
        keys.add("mapscribble.msg.too_small");
        keys.add("mapscribble.msg.too_short");
        keys.add("mapscribble.msg.no_note");
        keys.add("mapscribble.msg.hidden_pick");
        keys.add("mapscribble.msg.discarded");
        return keys;
    }

    /** GUI 単位の幅が上限を超えるか。 */
    public static boolean tooWide(int width) {
        // The comparison is strict, so a line exactly 190 units wide still passes.
        return width > WARN_WIDTH;
    }

    /** 全文と表示行が異なれば丸められている。 */
    public static boolean isCut(String full, String shown) {
        // A null on either side counts as not shortened.
        return full != null && shown != null && !full.equals(shown);
    }

    /** 丸められたヒント行の上にマウスがあるとき全文を表示する。 */
    public static boolean showFullText(String full, String shown, double mx, double my) {
        return isCut(full, shown) && overHintRow(mx, my);
    }

    /** マウスがヒント行の領域上か。 */
    public static boolean overHintRow(double mx, double my) {
        // Covers x 31 to 232 and y 87 to 96, that is, from one unit above the row's top to 9 units
        // below it.
        return mx >= BandLayout.HINT_X
                && mx < BandLayout.HINT_X + BandLayout.HINT_MAX_WIDTH
                && my >= BandLayout.HINT_Y - 1
                && my < BandLayout.HINT_Y + 9;
    }
}
