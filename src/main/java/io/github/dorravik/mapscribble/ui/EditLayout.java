/*
 * Computes the edit panel's layout in panel-local units, each vertical position built on the one
 * above it, so changing one height shifts everything below it. For example, at a GUI height of 240
 * with a non-region kind, 3 rows give a box height of 38. From there the hint sits at 75, the
 * color label at 91, the swatches at 103 and the first cycle row at 127. The footer follows at
 * 157, the panel height is 186 and panelY is 27.
 */
package io.github.dorravik.mapscribble.ui;

import io.github.dorravik.mapscribble.model.MemoKind;

/**
 * 編集画面パネルの純データ幾何（Minecraft 非依存＝単体テスト可）。呼び出し側が
 * 自分の座標系でオフセットするので、本クラスはパネルローカル座標だけを持つ:
 * パネル → 種別の表示項目 → フッター（[削除] ゆとり [保存] [取消]）の縦積み。
 */
public record EditLayout(MemoKind kind, boolean edit, int guiHeight) {

    public static final int PANEL_WIDTH = 240;
    public static final int MARGIN = 7;
    /** 入力行の幅。 */
    public static final int BOX_WIDTH = 222;
    public static final int SWATCH_SIZE = 16;
    public static final int SWATCH_STEP = 18;
    public static final int BUTTON_HEIGHT = 20;
    /** 循環ボタンの共通幅。 */
    public static final int CYCLE_WIDTH = 109;
    public static final int CYCLE_LEFT_X = MARGIN;
    /**
     * 7 + 109 + 4 = 120, so the right button ends at 229, the same right edge as the 222-wide text
     * box.
     */
    public static final int CYCLE_RIGHT_X = MARGIN + CYCLE_WIDTH + 4;

    /** 入力行を 5 行に増やす GUI 高さの境界。未満は 3 行。 */
    private static final int TALL_SCREEN = 260;

    /** 表示する入力行数。 */
    public int rows() {
        return guiHeight >= TALL_SCREEN ? 5 : 3;
    }

    public int titleY() {
        return 7;
    }

    public int labelY() {
        return 22;
    }

    public int boxY() {
        return 34;
    }

    public int boxHeight() {
        return rows() * 9 + 11;
    }

    public int hintY() {
        return boxY() + boxHeight() + 3;
    }

    public int counterY() {
        return boxY() + boxHeight() + 4;
    }

    public int colorLabelY() {
        return hintY() + 16;
    }

    public int swatchY() {
        return colorLabelY() + 12;
    }

    public int cycleRow1Y() {
        return swatchY() + SWATCH_SIZE + 8;
    }

    public int cycleRow2Y() {
        return cycleRow1Y() + BUTTON_HEIGHT + 4;
    }

    /** 領域だけ塗りボタンを持ち、循環ボタンが 2 行になる。 */
    public boolean hasFill() {
        return kind == MemoKind.REGION;
    }

    public int buttonsY() {
        // Regions stack a second cycle row, which adds 24 units to both the footer position and
        // the panel height.
        int lastRow = hasFill() ? cycleRow2Y() : cycleRow1Y();
        return lastRow + 30;
    }

    public int panelHeight() {
        return buttonsY() + BUTTON_HEIGHT + 9;
    }

    /** 横中央寄せ。 */
    public int panelX(int guiWidth) {
        // Uses integer division; a GUI narrower than 240 gives a negative x.
        return (guiWidth - PANEL_WIDTH) / 2;
    }

    /** 縦中央寄せ（上端は 4 以上）。 */
    public int panelY() {
        // A panel taller than the screen is pinned at 4 rather than pushed above the top edge.
        return Math.max(4, Math.round((guiHeight - panelHeight()) / 2.0f));
    }

    public int deleteX() {
        return MARGIN;
    }

    public int deleteWidth() {
        return 60;
    }

    /** 取消は入力行の右端に揃え、保存はその左に並べる。 */
    public int saveX() {
        return 85;
    }

    public int cancelX() {
        // 159 + 70 = 229 lines up with the box's right edge, and save at 85 + 70 = 155 leaves a
        // 4-unit gap before it.
        return 159;
    }

    public int footerButtonWidth() {
        return 70;
    }
}
