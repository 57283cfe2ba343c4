/*
 * Holds the fixed GUI-unit geometry of the top-left band: the panel rectangle, the hint row, the
 * clickable cells and the thin divider lines. The cells are built once when the class loads.
 * Callers test a point with contains for the whole band and with cellAt for the cell under it.
 * Both tests use half-open ranges, so a point on the right or bottom edge falls outside.
 */
package io.github.dorravik.mapscribble.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * 左上帯のレイアウト。座標はすべて GUI 単位。
 */
public final class BandLayout {

    /** 帯（パネル）の左上と大きさ。 */
    public static final int X = 28;
    public static final int Y = 44;
    public static final int WIDTH = 208;
    public static final int HEIGHT = 57;

    /** ヒント行の位置と最大幅。 */
    public static final int HINT_X = 31;
    public static final int HINT_Y = 88;
    public static final int HINT_MAX_WIDTH = 202;

    public enum Kind { TOOL, UNDO, REDO, VISIBILITY, WIDTH, COLOR }

    /**
     * A clickable rectangle; index is the tool slot, width value or palette position depending on
     * kind, and 0 for the single undo, redo and visibility cells.
     */
    public record Cell(Kind kind, int index, int x, int y, int w, int h) {

        public boolean contains(double gx, double gy) {
            return gx >= x && gx < x + w && gy >= y && gy < y + h;
        }
    }

    /** 帯内の 1px 縦罫線。 */
    public record Separator(int x, int y, int w, int h) {
    }

    private static final List<Cell> CELLS = buildCells();
    private static final List<Separator> SEPARATORS = List.of(
            new Separator(X + 114, Y + 5, 1, 16),   // ツール | Undo/Redo
            new Separator(X + 171, Y + 5, 1, 16),   // Undo/Redo | 可視
            new Separator(X + 70, Y + 27, 1, 12));  // 線幅 | 線色

    private BandLayout() {
    }

    private static List<Cell> buildCells() {
        List<Cell> cells = new ArrayList<>();
        // Five tool cells, 22 apart: slot 2 spans X+47 to X+66, and the last one ends at X+110,
        // just left of the divider at X+114.
        for (int i = 0; i < 5; i++) {
            cells.add(new Cell(Kind.TOOL, i, X + 3 + i * 22, Y + 3, 20, 20));
        }
        cells.add(new Cell(Kind.UNDO, 0, X + 118, Y + 3, 20, 20));
        cells.add(new Cell(Kind.REDO, 0, X + 140, Y + 3, 20, 20));
        cells.add(new Cell(Kind.VISIBILITY, 0, X + 183, Y + 3, 20, 20));
        // 線幅セル 3 つ（index は 1 始まり）。
        for (int i = 0; i < 3; i++) {
            cells.add(new Cell(Kind.WIDTH, i + 1, X + 3 + i * 22, Y + 26, 20, 14));
        }
        // One 12-wide cell per palette color, 13 apart; with the ten colors the last one covers
        // X+191 to X+202, inside the 208-wide band.
        for (int i = 0; i < NoteColor.values().length; i++) {
            cells.add(new Cell(Kind.COLOR, i, X + 74 + i * 13, Y + 27, 12, 12));
        }
        return List.copyOf(cells);
    }

    public static List<Cell> cells() {
        return CELLS;
    }

    public static List<Separator> separators() {
        return SEPARATORS;
    }

    public static boolean contains(double gx, double gy) {
        return gx >= X && gx < X + WIDTH && gy >= Y && gy < Y + HEIGHT;
    }

    /**
     * Returns the first cell in build order that holds the point, or null over a gap, a divider or
     * anywhere outside the band.
     */
    public static Cell cellAt(double gx, double gy) {
        for (Cell c : CELLS) {
            if (c.contains(gx, gy)) {
                return c;
            }
        }
        return null;
    }
}
