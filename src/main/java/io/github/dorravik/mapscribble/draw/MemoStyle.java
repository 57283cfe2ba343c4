package io.github.dorravik.mapscribble.draw;

import io.github.dorravik.mapscribble.geom.Shapes;
import io.github.dorravik.mapscribble.model.MapPoint;
import io.github.dorravik.mapscribble.model.Memo;
import io.github.dorravik.mapscribble.model.MemoKind;

/**
 * Shared styling logic for a memo, so every map draws memos identically and agrees on the pictures'
 * size and the labels' legibility.
 */
public final class MemoStyle {

  private MemoStyle() {}

  /** The palette's black swatch. */
  public static final int BLACK = 0x1A1A1A;

  /** The stroke thickness, in screen pixels, for the 1 to 3 widths. */
  private static final float[] STROKE_PIXELS = {2f, 4f, 7f};

  /** The opacity of a text label's drawn backing plate, for one readable against the map. */
  public static final float TEXT_BACKGROUND_OPACITY = 0.8f;

  /** The stroke thickness in screen pixels for the 1-to-3 user width, clamped into range. */
  public static float strokePixels(int width) {
    // Clamped then made zero-based: width 0 gives 2f, 2 gives 4f, 9 gives 7f.
    int index = Math.max(1, Math.min(STROKE_PIXELS.length, width)) - 1;
    return STROKE_PIXELS[index];
  }

  /** Whether the color is the palette's black. */
  public static boolean isBlack(int rgb) {
    // Alpha is ignored, so only the RGB value is compared with BLACK.
    return (rgb & 0xFFFFFF) == BLACK;
  }

  /**
   * The solid plate behind a text label. A black label sits on white and every other color on
   * black, keeping each legible over the map.
   */
  public static int textBackgroundRgb(int rgb) {
    // Only the exact BLACK swatch gets the white plate; even 0x000000 gets the black one.
    return isBlack(rgb) ? 0xFFFFFF : 0x000000;
  }

  /**
   * Whether a label in the color should carry a contrast shadow. Black-on-white is already
   * self-contrasting, so only the dark-plate colors take the drop shadow.
   */
  public static boolean textShadow(int rgb) {
    return !isBlack(rgb);
  }

  /** The anchor used to place a memo's label: the region centroid, a line's middle point, or the first point. */
  public static MapPoint anchor(Memo memo) {
    // An empty memo anchors at the world origin instead of throwing.
    if (memo.points().isEmpty()) return new MapPoint(0, 0);
    if (memo.kind() == MemoKind.REGION) return Shapes.centroid(memo.points());
    // The middle point by index, not by length: 5 points give index 2, and 4 points also give
    // index 2.
    if (memo.kind() == MemoKind.LINE) return memo.points().get(memo.points().size() / 2);
    return memo.points().get(0);
  }

  /** Splits a text memo into its newline-separated lines. */
  public static String[] lines(String text) {
    if (text == null || text.isEmpty()) return new String[0];
    // Limit -1 keeps trailing empty lines: "a\n" gives two lines, so a trailing newline still adds
    // height to the box.
    return text.split("\n", -1);
  }

  /** Combines a 24-bit color with an opacity into an ARGB int the renderer expects. */
  public static int argb(int rgb, float opacity) {
    // Example: opacity 0.3 gives round(76.5) = 77, alpha 0x4D; opacity outside 0 to 1 clamps to 0
    // or 255.
    int alpha = Math.max(0, Math.min(255, Math.round(opacity * 255f)));
    return (alpha << 24) | (rgb & 0xFFFFFF);
  }
}
