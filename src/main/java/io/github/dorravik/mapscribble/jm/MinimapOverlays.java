/*
 * Keeps JourneyMap polygon overlays on the minimap matched to a list of memos, tracked per memo id
 * in one map along with the dimension they were drawn for. sync first drops everything when the
 * dimension reference changes. It then removes overlays whose memo is gone or no longer equals the
 * stored copy, and builds and shows overlays for visible memos that are not yet tracked. build
 * turns one memo into zero to two polygons: a filled shape for regions, a zero-fill loop for
 * lines, and an invisible one-block square that only carries a label. clear resets both pieces of
 * state.
 */
package io.github.dorravik.mapscribble.jm;

import io.github.dorravik.mapscribble.MapScribble;
import io.github.dorravik.mapscribble.compat.JmCompat;
import io.github.dorravik.mapscribble.draw.MemoStyle;
import io.github.dorravik.mapscribble.geom.BlockPoints;
import io.github.dorravik.mapscribble.model.MapPoint;
import io.github.dorravik.mapscribble.model.Memo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.display.PolygonOverlay;
import journeymap.api.v2.client.model.MapPolygon;
import journeymap.api.v2.client.model.ShapeProperties;
import journeymap.api.v2.client.model.TextProperties;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * メモのミニマップ表示を、変わったメモだけ作り直して同期する。
 */
final class MinimapOverlays {
	/**
	 * Holds the memo as it was when its overlays were built, so the next sync can compare it with
	 * equals, and only the overlays that api.show accepted.
	 */
	private static final class Entry {
		final Memo memo;
		final List<PolygonOverlay> overlays;

		Entry(Memo memo, List<PolygonOverlay> overlays) {
			this.memo = memo;
			this.overlays = overlays;
		}
	}

	/** ポリゴンの頂点に使う高さ。 */
	private static final int Y = 64;

	private final IClientAPI api;
	/**
	 * Keyed by memo id; holds only memos that had onMinimap set when they were added.
	 */
	private final Map<UUID, Entry> entries = new HashMap<>();
	/** 表示している dimension。これが変わったら全部除去して新しい dimension で描き直す。 */
	private ResourceKey<Level> dimension;

	MinimapOverlays(IClientAPI api) {
		this.api = api;
	}

	/**
	 * ミニマップへ描いているメモを、いま表示すべきメモに寄せる。
	 *
	 * @param dim 表示先の dimension。前回と違えば全オーバーレイを作り直す。{@code null} なら何も表示しない。
	 * @return dimension が変わったなら {@code true}
	 */
	boolean sync(List<Memo> memos, ResourceKey<Level> dim) {
		// Dimensions are compared by reference. A switch, including one to null, removes every
		// overlay under the mod's id before anything new is added.
		boolean switched = dimension != dim;
		if (switched) {
			api.removeAll(MapScribble.MOD_ID);
			entries.clear();
			dimension = dim;
		}
		if (dim == null) {
			return switched;
		}
		// If two memos share an id, the later one in the list wins here.
		Map<UUID, Memo> wanted = new HashMap<>();
		for (Memo memo : memos) {
			if (memo.onMinimap()) {
				wanted.put(memo.id(), memo);
			}
		}
		// 消えた/中身が変わったメモのオーバーレイは外す。
		for (Iterator<Map.Entry<UUID, Entry>> it = entries.entrySet().iterator(); it.hasNext();) {
			var e = it.next();
			Memo now = wanted.get(e.getKey());
			// Any difference from the stored snapshot removes all of that memo's overlays; the add
			// loop below then rebuilds them.
			if (now == null || !now.equals(e.getValue().memo)) {
				for (PolygonOverlay overlay : e.getValue().overlays) {
					api.remove(overlay);
				}
				it.remove();
			}
		}
		// 表示すべきでまだ無いものを足す。表示順はリスト内の順番で決める。
		int order = 0;
		for (Memo memo : memos) {
			order++;
			if (memo.onMinimap() && !entries.containsKey(memo.id())) {
				List<PolygonOverlay> overlays = build(memo, dim, order);
				List<PolygonOverlay> shown = new ArrayList<>();
				for (PolygonOverlay overlay : overlays) {
					try {
						api.show(overlay);
						shown.add(overlay);
					} catch (Exception ex) {
						MapScribble.LOGGER.warn("ミニマップへのメモの表示に失敗しました id={}", memo.id(), ex);
					}
				}
				// Entries with an empty overlay list are stored too, so a memo with no text and
				// too few points is not rebuilt on every sync.
				entries.put(memo.id(), new Entry(memo, shown));
			}
		}
		return switched;
	}

	/** ミニマップ表示をすべて取り下げる。 */
	void clear() {
		// Resetting dimension to null makes the next sync with a real dimension count as a switch
		// and return true.
		api.removeAll(MapScribble.MOD_ID);
		entries.clear();
		dimension = null;
	}

	/** 表示中のオーバーレイの総数。 */
	int overlayCount() {
		int n = 0;
		for (Entry e : entries.values()) {
			n += e.overlays.size();
		}
		return n;
	}

	private List<PolygonOverlay> build(Memo memo, ResourceKey<Level> dim, int order) {
		List<PolygonOverlay> result = new ArrayList<>();
		boolean hasText = !memo.text().isBlank();
		switch (memo.kind()) {
			case REGION -> {
				List<int[]> blocks = BlockPoints.round(memo.points(), true);
				// A region with fewer than 3 rounded points draws no polygon; its text falls back
				// to a label, as a line's does.
				if (blocks.size() >= 3) {
					ShapeProperties shape = shape(memo, memo.fillOpacity());
					PolygonOverlay overlay = polygon(dim, shape, blocks, order);
					if (hasText) {
						overlay.setLabel(label(memo.text()));
						overlay.setTextProperties(textProperties(memo));
					}
					result.add(overlay);
				} else if (hasText) {
					result.add(labelOverlay(memo, dim, order));
				}
			}
			case LINE -> {
				List<int[]> blocks = BlockPoints.round(memo.points(), false);
				// The line's points become the loop from outAndBack and are drawn with fill
				// opacity 0, so only the stroke shows; fewer than 3 loop points draws no shape.
				List<int[]> loop = BlockPoints.outAndBack(blocks);
				if (loop.size() >= 3) {
					result.add(polygon(dim, shape(memo, 0.0f), loop, order));
				}
				if (hasText) {
					result.add(labelOverlay(memo, dim, order));
				}
			}
			default -> {
				if (hasText) {
					result.add(labelOverlay(memo, dim, order));
				}
			}
		}
		return result;
	}

	/**
	 * 輪郭線と面の描画設定。
	 * 輪郭線の太さは {@link MemoStyle#strokePixels} で変換して渡す。
	 */
	private static ShapeProperties shape(Memo memo, float fillOpacity) {
		// Masking with 0xFFFFFF keeps only the low 24 RGB bits, e.g. 0x80FF0000 becomes 0xFF0000;
		// opacity is set separately.
		return new ShapeProperties()
				.setStrokeColor(memo.color() & 0xFFFFFF)
				.setFillColor(memo.color() & 0xFFFFFF)
				.setStrokeOpacity(1.0f)
				.setFillOpacity(fillOpacity)
				.setStrokeWidth(MemoStyle.strokePixels(memo.width()));
	}

	/**
	 * テキストを載せるための、1ブロック四方の見えないポリゴン。
	 */
	private static PolygonOverlay labelOverlay(Memo memo, ResourceKey<Level> dim, int order) {
		MapPoint anchor = MemoStyle.anchor(memo);
		// floor rather than a plain cast, so anchor x -0.5 gives block -1, not 0; anchor (-0.5,
		// 2.3) gives the square from (-1, 2) to (0, 3).
		int x = (int) Math.floor(anchor.x());
		int z = (int) Math.floor(anchor.z());
		List<int[]> square = List.of(new int[] { x, z }, new int[] { x + 1, z }, new int[] { x + 1, z + 1 }, new int[] { x, z + 1 });
		ShapeProperties invisible = new ShapeProperties().setStrokeOpacity(0.0f).setFillOpacity(0.0f).setStrokeWidth(0.0f);
		PolygonOverlay overlay = polygon(dim, invisible, square, order);
		overlay.setLabel(label(memo.text()));
		overlay.setTextProperties(textProperties(memo));
		return overlay;
	}

	private static PolygonOverlay polygon(ResourceKey<Level> dim, ShapeProperties shape, List<int[]> blocks, int order) {
		List<BlockPos> positions = new ArrayList<>(blocks.size());
		for (int[] b : blocks) {
			// Each [x, z] pair becomes a block position at the fixed height Y.
			positions.add(new BlockPos(b[0], Y, b[1]));
		}
		PolygonOverlay overlay = new PolygonOverlay(MapScribble.MOD_ID, dim, shape, new MapPolygon(positions));
		JmCompat.showOnMinimapOnly(overlay);
		// A higher order is the memo's 1-based position in the list passed to sync.
		overlay.setDisplayOrder(order);
		return overlay;
	}

	private static TextProperties textProperties(Memo memo) {
		return new TextProperties()
				.setScale(memo.textScale())
				.setColor(memo.color() & 0xFFFFFF)
				.setOpacity(1.0f)
				.setBackgroundColor(MemoStyle.textBackgroundRgb(memo.color()))
				.setBackgroundOpacity(MemoStyle.TEXT_BACKGROUND_OPACITY)
				.setFontShadow(MemoStyle.textShadow(memo.color()));
	}

	/**
	 * ミニマップのラベルは1行にするため、改行を空白に直す。
	 */
	private static String label(String text) {
		// Newlines become spaces before strip, so "a\nb\n" becomes "a b".
		return text.replace('\n', ' ').strip();
	}
}
