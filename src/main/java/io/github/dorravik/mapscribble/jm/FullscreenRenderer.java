package io.github.dorravik.mapscribble.jm;

import io.github.dorravik.mapscribble.draw.DrawingController;
import io.github.dorravik.mapscribble.draw.DrawingState;
import io.github.dorravik.mapscribble.draw.MemoStyle;
import io.github.dorravik.mapscribble.geom.Projection;
import io.github.dorravik.mapscribble.geom.Rect;
import io.github.dorravik.mapscribble.geom.Scanline;
import io.github.dorravik.mapscribble.geom.TextBox;
import io.github.dorravik.mapscribble.model.MapPoint;
import io.github.dorravik.mapscribble.model.Memo;
import io.github.dorravik.mapscribble.model.MemoKind;
import io.github.dorravik.mapscribble.store.MemoRepository;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import journeymap.api.v2.client.event.FullscreenRenderEvent;
import journeymap.api.v2.client.fullscreen.IFullscreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.joml.Matrix3x2fStack;

/**
 * Draws memos on the fullscreen map each frame. Draw memos are cached (bbox + anchor + wrapped
 * lines) and their screen-space points recomputed ONLY when the projection changes. A memo is
 * culled when its world bbox misses a view expanded by a few pixels, so fills can't pop at the
 * edge. Text is DEFERRED to a second pass so it always lands above every shape (and the live
 * preview) regardless of creation order. The active-stroke preview is drawn live each frame.
 */
final class FullscreenRenderer {

    /** Slack (pixels) beyond the panel so a fill never pops when it crosses the edge. */
    private static final double CULL_MARGIN_PIXELS = 12.0;

    /** Per-memo screen-space cache. Points/fill recompute on projection change; bbox/anchor/lines once. */
    private static final class Cached {
        final Memo memo;
        final Rect bbox;
        final MapPoint anchor;
        final String[] lines;
        final int[] lineWidths;
        final int maxLineWidth;
        /**
         * Versions start at 0 and only increase, so -1 forces the first computation.
         */
        int projectionVersion = -1;
        double[] sx;
        double[] sy;
        /** Concave-fill slabs; null unless the memo is a filled region with at least 3 points. */
        List<int[]> fill;
        /**
         * Frame this entry was last touched, which pruneCache uses.
         */
        long lastFrame;

        Cached(Memo memo, Font font) {
            this.memo = memo;
            this.bbox = Rect.of(memo.points());
            this.anchor = MemoStyle.anchor(memo);
            this.lines = MemoStyle.lines(memo.text());
            this.lineWidths = new int[lines.length];
            int max = 0;
            for (int i = 0; i < lines.length; i++) {
                lineWidths[i] = font.width(lines[i]);
                max = Math.max(max, lineWidths[i]);
            }
            this.maxLineWidth = max;
        }
    }

    private final DrawingController controller;
    private final Map<UUID, Cached> cache = new HashMap<>();
    private Projection lastProjection;
    private int projectionVersion;
    private long frame;
    private Object lastDimension;

    FullscreenRenderer(DrawingController controller) {
        this.controller = controller;
    }

    void render(FullscreenRenderEvent event) {
        IFullscreen fullscreen = event.getFullscreen();
        Minecraft mc = Minecraft.getInstance();
        GuiGraphicsExtractor gfx = event.getGraphics();
        DrawingState state = controller.state();

        // Map showing a different dimension → notify the controller, then drop the screen cache.
        Object dimension = fullscreen.getUiState().dimension;
        // Reference comparison: any new dimension object counts as a change.
        if (dimension != lastDimension) {
            // Not on the first frame, when no dimension has been seen yet.
            if (lastDimension != null) {
                controller.onDimensionChanged();
            }
            lastDimension = dimension;
            // Cached entries belong to the old dimension's memos.
            cache.clear();
        }

        Projection projection = MapProjection.of(fullscreen);
        // Record equality compares all five components. Any pan, zoom or resize bumps the version,
        // and each memo then recomputes lazily in ensureScreenPoints.
        if (!projection.equals(lastProjection)) {
            lastProjection = projection;
            projectionVersion++;
        }
        int guiScale = MapProjection.guiScale();
        Font font = mc.font;
        frame++;

        MemoRepository repo = controller.repository();
        List<Memo> memos = (repo == null || !state.isVisible()) ? List.of() : repo.memos();

        // Fill + stroke, in screen-pixel space, culled to the (margin-expanded) view.
        Matrix3x2fStack pose = gfx.pose();
        pose.pushMatrix();
        // Projection coords are window pixels, so this undoes the GUI scale and shapes draw 1:1 in
        // window pixels.
        pose.scale(1f / guiScale, 1f / guiScale);
        // The margin is converted to world units: at 2 px/block, 12 px is 6 blocks.
        Rect view = projection.visibleWorld().expand(projection.pixelsToWorld(CULL_MARGIN_PIXELS));
        for (Memo memo : memos) {
            Cached c = cached(memo, font);
            // Stamped before culling, so off-screen and text memos survive pruning.
            c.lastFrame = frame;
            // Text memos have no shape; their labels are drawn in the text pass.
            if (memo.kind() == MemoKind.TEXT || !c.bbox.intersects(view)) {
                continue;
            }
            ensureScreenPoints(c, projection);
            drawShape(gfx, c);
        }
        // The in-progress stroke draws above the committed shapes (preview stays on top while drawing).
        drawActiveStroke(gfx, projection, guiScale);
        pose.popMatrix();

        // Text last, in GUI space, so it always sits above every shape.
        double guiW = projection.width() / guiScale;
        double guiH = projection.height() / guiScale;
        for (Memo memo : memos) {
            Cached c = cache.get(memo.id());
            if (c == null || c.lines.length == 0) {
                continue; // no text to draw
            }
            drawText(gfx, font, c, projection, guiScale, guiW, guiH);
        }

        // Runs after both passes, so every listed memo has already been stamped this frame.
        pruneCache(memos.size());
    }

    private Cached cached(Memo memo, Font font) {
        Cached c = cache.get(memo.id());
        // Identity check: an edited memo arrives as a different object under the same id.
        if (c == null || c.memo != memo) { // new memo, or one replaced by an edit
            c = new Cached(memo, font);
            cache.put(memo.id(), c);
        }
        return c;
    }

    /** Recomputes this memo's screen points (and its concave-fill slabs) when the projection moved. */
    private void ensureScreenPoints(Cached c, Projection projection) {
        if (c.projectionVersion == projectionVersion) {
            return;
        }
        List<MapPoint> points = c.memo.points();
        int n = points.size();
        double[] sx = new double[n];
        double[] sy = new double[n];
        for (int i = 0; i < n; i++) {
            sx[i] = projection.toScreenX(points.get(i).x());
            sy[i] = projection.toScreenY(points.get(i).z());
        }
        c.sx = sx;
        c.sy = sy;
        // Reset every time, since the fill is clipped to the panel and must be rebuilt rather than
        // shifted.
        c.fill = null;
        if (c.memo.kind() == MemoKind.REGION && c.memo.fillOpacity() > 0f && n >= 3) {
            // Clipped to the window, so vertices far off-screen cannot produce huge rects.
            c.fill = Scanline.fillRects(sx, sy, n, 0, 0, (int) projection.width(), (int) projection.height());
        }
        c.projectionVersion = projectionVersion;
    }

    /** Draws a cached memo's (concave-correct) fill and its stroke polyline. */
    private void drawShape(GuiGraphicsExtractor gfx, Cached c) {
        Memo memo = c.memo;
        if (c.fill != null) {
            int fillColor = MemoStyle.argb(memo.color(), memo.fillOpacity());
            for (int[] r : c.fill) {
                gfx.fill(r[0], r[1], r[2], r[3], fillColor);
            }
        }
        int stroke = MemoStyle.argb(memo.color(), 1f);
        int strokeW = Math.round(MemoStyle.strokePixels(memo.width()));
        drawPolyline(gfx, c.sx, c.sy, c.sx.length, memo.kind() == MemoKind.REGION, strokeW, stroke);
    }

    /** Draws the live in-progress stroke (+ region close-ghost) from the session's own points. */
    private void drawActiveStroke(GuiGraphicsExtractor gfx, Projection projection, int guiScale) {
        DrawingController.ActiveStroke stroke = controller.activeStroke();
        // No preview unless a stroke tool is active, even if a stroke is still held.
        if (stroke == null || stroke.points().isEmpty() || !controller.state().tool().isStrokeTool()) {
            return;
        }
        DrawingState state = controller.state();
        List<MapPoint> points = stroke.points();
        int n = points.size();
        // Append the live cursor as a display-only preview endpoint so the trail and region ghost
        // follow the pointer each frame.
        MapPoint cursor = stroke.cursor();
        // Appended only when the cursor differs from the last point, avoiding a zero-length
        // segment.
        boolean extra = cursor != null && (cursor.x() != points.get(n - 1).x() || cursor.z() != points.get(n - 1).z());
        int total = n + (extra ? 1 : 0);
        double[] sx = new double[total];
        double[] sy = new double[total];
        for (int i = 0; i < n; i++) {
            sx[i] = projection.toScreenX(points.get(i).x());
            sy[i] = projection.toScreenY(points.get(i).z());
        }
        if (extra) {
            sx[n] = projection.toScreenX(cursor.x());
            sy[n] = projection.toScreenY(cursor.z());
        }
        int strokeW = Math.round(MemoStyle.strokePixels(state.width()));
        drawPolyline(gfx, sx, sy, total, false, strokeW, MemoStyle.argb(state.color(), 1f));

        // Semi-transparent closing segment back to the start, only while drawing a region.
        if (stroke.kind() == MemoKind.REGION && total >= 2) {
            // Thickness guiScale window pixels is one GUI pixel.
            drawSegment(gfx, sx[total - 1], sy[total - 1], sx[0], sy[0], guiScale,
                    MemoStyle.argb(state.color(), 0.5f));
        }
    }

    /** Strokes an open or closed polyline plus square caps/joints so big widths look continuous. */
    private static void drawPolyline(GuiGraphicsExtractor gfx, double[] sx, double[] sy, int n,
                                     boolean closed, int thickness, int argb) {
        // An open polyline has n-1 segments, and a closed one adds the wrap from n-1 to 0. With n
        // = 1 only the cap below is drawn.
        int count = closed ? n : n - 1;
        for (int i = 0; i < count; i++) {
            int j = (i + 1) % n;
            drawSegment(gfx, sx[i], sy[i], sx[j], sy[j], thickness, argb);
        }
        // Integer half: thickness 5 gives half 2, so the cap spans -2 to +3 around the vertex.
        int half = thickness / 2;
        for (int i = 0; i < n; i++) {
            int x = (int) Math.round(sx[i]);
            int y = (int) Math.round(sy[i]);
            // Square caps fill the wedge gaps between the rotated segment rects at each joint.
            gfx.fill(x - half, y - half, x - half + thickness, y - half + thickness, argb);
        }
    }

    /**
     * Draws a thick segment as a pose-transformed rect rotated to the segment's direction.
     */
    private static void drawSegment(GuiGraphicsExtractor gfx, double x0, double y0, double x1, double y1,
                                    int thickness, int argb) {
        double dx = x1 - x0;
        double dy = y1 - y0;
        double length = Math.hypot(dx, dy);
        // Also avoids rotating by an ill-defined angle for near-zero deltas.
        if (length < 0.5) {
            return; // sub-pixel segment; the endpoint's square cap already covers it
        }
        Matrix3x2fStack pose = gfx.pose();
        pose.pushMatrix();
        pose.translate((float) x0, (float) y0);
        // atan2 gives radians, which is what the rotate call receives here.
        pose.rotate((float) Math.atan2(dy, dx));
        // x ∈ [0, ceil(length)) so the integer rect doesn't lop the far end.
        int half = thickness / 2;
        gfx.fill(0, -half, (int) Math.ceil(length), -half + thickness, argb);
        pose.popMatrix();
    }

    private void drawText(GuiGraphicsExtractor gfx, Font font, Cached c, Projection projection,
                          int guiScale, double guiW, double guiH) {
        Memo memo = c.memo;
        // The text pass runs in GUI coords without the 1/guiScale pose, so the screen position is
        // divided here.
        double gx = projection.toScreenX(c.anchor.x()) / guiScale;
        double gy = projection.toScreenY(c.anchor.z()) / guiScale;
        float scale = memo.textScale();

        // Skip the label entirely when its box lies outside the view.
        double halfW = c.maxLineWidth * scale / 2.0 + 4.0;
        double halfH = c.lines.length * font.lineHeight * scale / 2.0 + 4.0;
        if (gx + halfW < 0 || gx - halfW > guiW || gy + halfH < 0 || gy - halfH > guiH) {
            return;
        }

        int textH = c.lines.length * font.lineHeight;
        int bg = MemoStyle.argb(MemoStyle.textBackgroundRgb(memo.color()), MemoStyle.TEXT_BACKGROUND_OPACITY);
        // Forces full alpha and keeps only the RGB of the memo color.
        int fg = 0xFF000000 | (memo.color() & 0xFFFFFF);
        boolean shadow = MemoStyle.textShadow(memo.color());

        Matrix3x2fStack pose = gfx.pose();
        pose.pushMatrix();
        pose.translate((float) gx, (float) gy);
        pose.scale(scale, scale);
        // Integer box around the origin. maxLineWidth 41 gives left -22 and right 23, matching
        // TextBox's 2px pad.
        int left = -c.maxLineWidth / 2 - TextBox.PADDING_GUI;
        int right = left + c.maxLineWidth + 2 * TextBox.PADDING_GUI;
        int top = -textH / 2 - TextBox.PADDING_GUI;
        gfx.fill(left, top, right, top + textH + 2 * TextBox.PADDING_GUI, bg);
        for (int i = 0; i < c.lines.length; i++) {
            // Each line is centered on its own width and stacked from the top of the block.
            gfx.text(font, c.lines[i], -c.lineWidths[i] / 2, -textH / 2 + i * font.lineHeight, fg, shadow);
        }
        pose.popMatrix();
    }

    /** Drops entries not seen this frame once the cache has grown well past the live memo count. */
    private void pruneCache(int liveMemos) {
        // Prunes only once the cache exceeds the live count by 16, so the sweep is not run every
        // frame.
        if (cache.size() <= liveMemos + 16) {
            return;
        }
        Iterator<Cached> it = cache.values().iterator();
        while (it.hasNext()) {
            // Untouched entries belong to memos no longer listed, including all of them while
            // memos are hidden.
            if (it.next().lastFrame != frame) {
                it.remove();
            }
        }
    }
}
