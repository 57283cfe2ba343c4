/*
 * Defines the fixed palette of note colors, each with a 24-bit RGB value and a language key, and
 * looks a color up from a stored RGB value.
 */
package io.github.dorravik.mapscribble.ui;

import java.util.List;

/**
 * メモの色の固定パレット。
 * 名前は言語ファイルの {@code mapscribble.color.<key>} に持ち、コードには持たない。
 */
public enum NoteColor {
    RED("red", 0xFF6E61),
    ORANGE("orange", 0xFF9500),
    YELLOW("yellow", 0xFFE600),
    LIME("lime", 0x7CFC00),
    AQUA("aqua", 0x32D2FF),
    BLUE("blue", 0x5C9DFF),
    PURPLE("purple", 0xC584FF),
    PINK("pink", 0xFF6FD0),
    WHITE("white", 0xFFFFFF),
    /** 黒は濃灰で表す。 */
    BLACK("black", 0x1A1A1A);

    /**
     * Built once from values(), so the list order is the declaration order, which the swatch row
     * uses for swatch positions.
     */
    private static final List<NoteColor> ALL = List.of(values());

    /** 全色（不変リスト）。 */
    public static List<NoteColor> list() {
        return ALL;
    }

    private final String key;
    private final int rgb;

    NoteColor(String key, int rgb) {
        this.key = key;
        this.rgb = rgb;
    }

    /** 0xRRGGBB。アルファは 0xFF を足して使う。 */
    public int rgb() {
        return rgb;
    }

    /** 言語ファイルのキー。 */
    public String translationKey() {
        return "mapscribble.color." + key;
    }

    /** rgb からの逆引き。パレット外なら null。 */
    public static NoteColor of(int rgb) {
        // Alpha is dropped before comparing, so an ARGB value with any alpha finds its color; the
        // RGB values in the table are all distinct.
        int masked = rgb & 0xFFFFFF;
        for (NoteColor c : values()) {
            if (c.rgb == masked) {
                return c;
            }
        }
        return null;
    }
}
