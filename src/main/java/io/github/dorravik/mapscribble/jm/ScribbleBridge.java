/*
 * Connects the drawing controller and its UI to JourneyMap's fullscreen map and to Fabric screen
 * and tick events, all registered in register. Left clicks and drags on the map become strokes,
 * text placements, erasures or edit requests, and those events are cancelled so the map does not
 * act on them. Fabric screen hooks route clicks, key presses and mouse releases to ScribbleUi and
 * finish strokes. The fullscreen reference from the latest JourneyMap event is kept until
 * current() sees another screen shown, at which point it is dropped and any stroke is cancelled.
 * The minimap is re-synced on drawing-state changes, repository listener calls, a repository swap
 * and a dimension change noticed in tick.
 */
package io.github.dorravik.mapscribble.jm;

import io.github.dorravik.mapscribble.MapScribble;
import io.github.dorravik.mapscribble.compat.GuiCompat;
import io.github.dorravik.mapscribble.draw.DrawingController;
import io.github.dorravik.mapscribble.draw.DrawingState;
import io.github.dorravik.mapscribble.draw.HitTester;
import io.github.dorravik.mapscribble.draw.ScribbleSession;
import io.github.dorravik.mapscribble.draw.Tool;
import io.github.dorravik.mapscribble.geom.Projection;
import io.github.dorravik.mapscribble.model.Memo;
import io.github.dorravik.mapscribble.store.MemoRepository;
import io.github.dorravik.mapscribble.store.StoreSession;
import io.github.dorravik.mapscribble.ui.BandLayout;
import io.github.dorravik.mapscribble.ui.ScribbleUi;
import io.github.dorravik.mapscribble.ui.UiPrefs;

import java.awt.geom.Point2D;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.event.FullscreenMapEvent;
import journeymap.api.v2.client.event.FullscreenRenderEvent;
import journeymap.api.v2.client.fullscreen.IFullscreen;
import journeymap.api.v2.client.fullscreen.IThemeButton;
import journeymap.api.v2.client.fullscreen.ThemeButtonDisplay;
import journeymap.api.v2.common.event.FullscreenEventRegistry;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** MapScribble の書き込み/表示モードを JourneyMap の全画面マップと橋渡しする。 */
public final class ScribbleBridge {
	/** ストロークの開始・終了に使うマウスボタン番号。 */
	private static final int MOUSE_LEFT = 0;

	/** 全画面マップのテーマボタンに出すアイコン。 */
	private static final Identifier TOGGLE_ICON = GuiCompat.texture("textures/gui/toggle.png");

	private final IClientAPI api;
	private final Supplier<MemoRepository> repositorySupplier;
	private final DrawingController controller;
	private final DrawingState state;
	private final FullscreenRenderer renderer;
	private final MinimapOverlays minimap;
	private final ScribbleUi ui;
	/**
	 * Set when JourneyMap asks for addon buttons; read by dedupeToggleButton and syncToggleButton.
	 */
	private IThemeButton toggleButton;
	/**
	 * 切替ボタンを足した直後で、二重登録の解消がまだ済んでいないとき {@code true}。
	 */
	private boolean toggleDedupePending;
	/** {@code Screen.renderables} のリフレクションを一度だけ試す。 */
	private Field renderablesField;
	/**
	 * Once true, the reflective lookup is never repeated, even if it failed.
	 */
	private boolean renderablesFieldTried;

	// ホバーチップ用の判定結果のキャッシュ。同じ位置・ツール・メモ列・投影なら前回の結果を返す。
	private int hoverX = Integer.MIN_VALUE;
	private int hoverY = Integer.MIN_VALUE;
	private Projection hoverProjection;
	private List<Memo> hoverMemos;
	private Tool hoverTool;
	private Memo hoverResult;

	private IFullscreen fullscreen;
	/** メモ変更のリスナを登録済みのリポジトリ(同じリポジトリへ二重に登録しないため)。 */
	private final Set<MemoRepository> listened = Collections.newSetFromMap(new IdentityHashMap<>());
	/** 直近の tick で見たリポジトリ。 */
	private MemoRepository lastRepository;
	/**
	 * Reads the font from the client on each call rather than caching it.
	 */
	private final HitTester.TextMeasure measure = new HitTester.TextMeasure() {
		@Override
		public int width(String line) {
			return Minecraft.getInstance().font.width(line);
		}

		@Override
		public int lineHeight() {
			return Minecraft.getInstance().font.lineHeight;
		}
	};
	/** ミニマップを最後に同期したときの dimension。 */
	private ResourceKey<Level> minimapDimension;

	public ScribbleBridge(IClientAPI api, Supplier<MemoRepository> repositorySupplier) {
		this.api = api;
		this.repositorySupplier = repositorySupplier;
		// The controller comes from ScribbleSession.install, and the state, renderer and UI all
		// share it.
		this.controller = ScribbleSession.install(repositorySupplier);
		this.state = controller.state();
		this.renderer = new FullscreenRenderer(controller);
		this.minimap = new MinimapOverlays(api);
		this.ui = new ScribbleUi(controller, FabricLoader.getInstance().getConfigDir().resolve(UiPrefs.FILE_NAME));
		// 読み込みの失敗を UI へ知らせる。
		StoreSession.setNotifier(message -> ui.onLoadFailed());
		// 保存の状態を UI 側へ流す。
		StoreSession.setSaveNotifier(ui::onSaveStateChanged);
	}

	/** イベント購読を登録する。 */
	public void register() {
		FullscreenEventRegistry.FULLSCREEN_RENDER_EVENT.subscribe(MapScribble.MOD_ID, this::onRender);
		FullscreenEventRegistry.FULLSCREEN_MAP_CLICK_EVENT.subscribe(MapScribble.MOD_ID, this::onClick);
		FullscreenEventRegistry.FULLSCREEN_MAP_DRAG_EVENT.subscribe(MapScribble.MOD_ID, this::onDrag);
		// The fullscreen reference is recorded before the button is added, so the dedupe in hook
		// and onRender can match its screen.
		FullscreenEventRegistry.ADDON_BUTTON_DISPLAY_EVENT.subscribe(MapScribble.MOD_ID, event -> {
			track(event.getFullscreen());
			addToggleButton(event.getThemeButtonDisplay());
		});
		ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> hook(screen));
		// Runs on every client tick to notice a repository swap or dimension change.
		ClientTickEvents.END_CLIENT_TICK.register(client -> tick());

		// 描画状態が変わったらミニマップへ反映する。
		state.addChangeListener(this::syncMinimap);
	}

	private void track(IFullscreen fs) {
		fullscreen = fs;
	}

	/**
	 * 全画面マップのテーマボタンにモード切替ボタンを足す。
	 */
	private void addToggleButton(ThemeButtonDisplay display) {
		// Starts in the current mode; the callback flips the mode and then mirrors the result, so
		// button and state stay equal.
		toggleButton = display.addThemeToggleButton("mapscribble.button.toggle.on", "mapscribble.button.toggle.off", TOGGLE_ICON, state.isModeOn(), button -> {
			state.toggleMode();
			button.setToggled(state.isModeOn());
		});
		toggleDedupePending = true;
	}

	/**
	 * 切替ボタンが画面のウィジェット列と描画列に二重に登録されていたら、二つ目以降を取り除く。
	 */
	private void dedupeToggleButton(Screen screen) {
		IThemeButton button = toggleButton;
		if (!toggleDedupePending || button == null || screen == null) {
			return;
		}
		// Cleared first, so the dedupe runs once per added button even when renderables cannot be
		// read.
		toggleDedupePending = false;
		removeExtra(screen.children(), button);
		// 描画列も同じように二重になり得るので直す。
		List<?> renderables = renderablesOf(screen);
		if (renderables != null) {
			removeExtra(renderables, button);
		}
	}

	/** 同一参照が複数ある列から、最初の一つ以外を取り除く。 */
	private static void removeExtra(List<?> parts, Object target) {
		// Compares by reference and needs a list whose iterator supports remove; e.g. [a, btn, b,
		// btn, btn] becomes [a, btn, b].
		boolean seen = false;
		Iterator<?> it = parts.iterator();
		while (it.hasNext()) {
			if (it.next() == target) {
				if (seen) {
					it.remove();
				}
				seen = true;
			}
		}
	}

	private List<?> renderablesOf(Screen screen) {
		// A lookup failure is logged once; every later call returns null without retrying.
		if (!renderablesFieldTried) {
			renderablesFieldTried = true;
			try {
				Field field = Screen.class.getDeclaredField("renderables");
				field.setAccessible(true);
				renderablesField = field;
			} catch (ReflectiveOperationException | RuntimeException e) {
				MapScribble.LOGGER.warn("Screen.renderables を読めないため、切替ボタンの二重登録を直せません", e);
			}
		}
		if (renderablesField == null) {
			return null;
		}
		try {
			return (List<?>) renderablesField.get(screen);
		} catch (ReflectiveOperationException | RuntimeException e) {
			return null;
		}
	}

	/** モード切替が別経路で起きたとき、テーマボタンの表示も追従させる。 */
	private void syncToggleButton() {
		IThemeButton button = toggleButton;
		// A null toggled value is left alone; otherwise the button is changed only when it differs
		// from the mode.
		if (button != null && button.getToggled() != null && button.getToggled() != state.isModeOn()) {
			button.setToggled(state.isModeOn());
		}
	}

	/**
	 * @return 追跡中の全画面マップがいま表示されていればその参照、そうでなければ {@code null}
	 */
	private IFullscreen current() {
		IFullscreen fs = fullscreen;
		if (fs == null) {
			return null;
		}
		// 表示中の画面が追跡中の全画面マップでなければ、参照を捨てて進行中のストロークを取り消す。
		Screen shown = Minecraft.getInstance().gui.screen();
		// Any other screen, including none, counts as leaving the map, so a half-drawn stroke is
		// discarded.
		if (shown != fs.getScreen()) {
			fullscreen = null;
			controller.cancelStroke();
			return null;
		}
		return fs;
	}

	/** 画面の初期化ごとに、マウス・キー・画面除去のイベントを登録する。 */
	private void hook(Screen screen) {
		// Runs for every screen that initializes; the handlers registered below check themselves
		// whether the screen is the tracked map.
		if (screen == null) {
			return;
		}
		// 追跡中の全画面マップなら切替ボタンの二重登録を直す。
		IFullscreen fs = fullscreen;
		if (fs != null && fs.getScreen() == screen) {
			dedupeToggleButton(screen);
		}
		ScreenMouseEvents.allowMouseClick(screen).register(this::allowMouseClick);
		ScreenMouseEvents.afterMouseRelease(screen).register(this::afterMouseRelease);
		ScreenKeyboardEvents.allowKeyPress(screen).register(this::allowKeyPress);
		ScreenEvents.remove(screen).register(this::onScreenRemoved);
	}

	/**
	 * 全画面マップの画面が取り除かれたら、進行中のストロークを捨てる。
	 */
	private void onScreenRemoved(Screen screen) {
		IFullscreen fs = fullscreen;
		if (fs != null && fs.getScreen() == screen) {
			controller.cancelStroke();
		}
	}

	/**
	 * The map layer is drawn before the UI, so the UI and its hover chip appear over the drawings;
	 * the button sync runs each frame to catch mode changes made elsewhere.
	 */
	private void onRender(FullscreenRenderEvent event) {
		track(event.getFullscreen());
		dedupeToggleButton(event.getFullscreen().getScreen());
		renderer.render(event);
		syncToggleButton();
		int mouseX = event.getMouseX();
		int mouseY = event.getMouseY();
		ui.render(event.getGraphics(), mouseX, mouseY, hoverMemo(event.getFullscreen(), mouseX, mouseY));
	}

	/** ホバーチップ用の対象メモ。消しゴム/編集ツールで、メモ表示中かつマウスがマップ上(バンド外)のときだけ。 */
	private Memo hoverMemo(IFullscreen fs, int guiX, int guiY) {
		Tool tool = state.tool();
		// Negative coordinates, an inactive controller, hidden memos, a tool other than eraser or
		// edit, or a cursor over the band all mean no hover target.
		if (guiX < 0 || guiY < 0 || !controller.isActive() || !state.isVisible()
				|| (tool != Tool.ERASER && tool != Tool.EDIT) || BandLayout.contains(guiX, guiY)) {
			return null;
		}
		MemoRepository repo = controller.repository();
		if (repo == null) {
			return null;
		}
		Projection projection = MapProjection.of(fs);
		List<Memo> memos = repo.memos();
		// The memo list is compared by reference, the projection with equals; all five inputs must
		// match to reuse the last result.
		if (guiX == hoverX && guiY == hoverY && tool == hoverTool && memos == hoverMemos
				&& projection.equals(hoverProjection)) {
			return hoverResult;
		}
		int guiScale = MapProjection.guiScale();
		// Converts GUI units to the centre of the scaled pixel block, e.g. guiX 10 at scale 3
		// gives 31.5.
		double px = guiX * guiScale + guiScale / 2.0;
		double py = guiY * guiScale + guiScale / 2.0;
		hoverX = guiX;
		hoverY = guiY;
		hoverTool = tool;
		hoverMemos = memos;
		hoverProjection = projection;
		// pixelsToWorld(1.0) gives the world size of one screen pixel, which HitTester.find gets
		// together with the GUI scale and text metrics.
		hoverResult = HitTester.find(memos, projection.toWorldX(px), projection.toWorldZ(py), projection.pixelsToWorld(1.0), guiScale, measure);
		return hoverResult;
	}

	private void onClick(FullscreenMapEvent.ClickEvent event) {
		// Only the PRE stage is handled, because that is when cancelling can keep the map from
		// acting.
		if (event.getStage() != FullscreenMapEvent.Stage.PRE) {
			return;
		}
		IFullscreen fs = current();
		if (fs == null || !controller.isActive()) {
			return;
		}
		Point2D.Double pos = event.getMousePosition();
		int guiScale = MapProjection.guiScale();

		// バンド域のクリックは JourneyMap に渡さない。
		if (state.isOverBand(pos.x / guiScale, pos.y / guiScale)) {
			cancel(event);
			return;
		}
		// Clicks with other buttons are not cancelled and reach the map.
		if (event.getButton() != MOUSE_LEFT) {
			return;
		}
		Projection projection = MapProjection.of(fs);
		Tool tool = state.tool();
		switch (tool) {
			case ENCLOSE, LINE -> {
				// Only starts the stroke; drags extend it and the mouse release in
				// afterMouseRelease finishes it.
				controller.beginStroke(pos.x, pos.y, projection);
				cancel(event);
			}
			case TEXT -> {
				controller.placeText(projection.toWorldX(pos.x), projection.toWorldZ(pos.y));
				cancel(event);
			}
			case ERASER, EDIT -> {
				pick(tool, projection, pos);
				cancel(event);
			}
			default -> {
			}
		}
	}

	/** 消しゴム/編集のクリック。メモ非表示中はその旨を案内する。 */
	private void pick(Tool tool, Projection projection, Point2D.Double pos) {
		if (!state.isVisible()) {
			// Picking is refused while memos are hidden, because the user could not see what would
			// be erased or edited.
			state.notice(DrawingController.NOTICE_HIDDEN_PICK);
			return;
		}
		MemoRepository repo = controller.repository();
		if (repo == null) {
			return;
		}
		List<Memo> memos = repo.memos();
		Memo hit = HitTester.find(memos, projection.toWorldX(pos.x), projection.toWorldZ(pos.y),
				projection.pixelsToWorld(1.0), MapProjection.guiScale(), measure);
		if (tool == Tool.ERASER) {
			controller.erase(hit);
		} else {
			controller.requestEdit(hit);
		}
	}

	private void onDrag(FullscreenMapEvent.MouseDraggedEvent event) {
		if (event.getStage() != FullscreenMapEvent.Stage.PRE) {
			return;
		}
		IFullscreen fs = current();
		if (fs == null || !controller.isActive()) {
			return;
		}
		Point2D.Double pos = event.getMousePosition();
		int guiScale = MapProjection.guiScale();

		// バンド域ではドラッグをキャンセルし、JourneyMap にも渡さない。
		if (state.isOverBand(pos.x / guiScale, pos.y / guiScale)) {
			cancel(event);
			return;
		}
		// Drags with non-stroke tools are not cancelled and reach the map.
		if (!state.tool().isStrokeTool()) {
			return;
		}
		cancel(event);
		controller.extendStroke(pos.x, pos.y, MapProjection.of(fs));
	}

	private boolean allowMouseClick(Screen screen, MouseButtonEvent event) {
		IFullscreen fs = current();
		if (fs == null || fs.getScreen() != screen) {
			return true;
		}
		// UI が処理したクリックは画面へ渡さない。
		return !ui.onMouseClick(event.x(), event.y(), event.button() == MOUSE_LEFT);
	}

	private boolean afterMouseRelease(Screen screen, MouseButtonEvent event, boolean consumed) {
		IFullscreen fs = current();
		if (fs == null || fs.getScreen() != screen) {
			return consumed;
		}
		// The UI is told about every release over the map; only a left release with an active
		// stroke finishes it, and the consumed flag is passed through unchanged.
		ui.onMouseRelease();
		if (event.button() == MOUSE_LEFT && controller.activeStroke() != null) {
			controller.finishStroke(MapProjection.of(fs));
		}
		return consumed;
	}

	private boolean allowKeyPress(Screen screen, KeyEvent event) {
		IFullscreen fs = current();
		// EditBox にフォーカスがある間は、キー入力をそちらへ通す。
		if (fs != null && fs.getScreen() == screen && !(screen.getFocused() instanceof EditBox)) {
			return !ui.onKey(event);
		}
		return true;
	}

	private static void cancel(FullscreenMapEvent.ClickEvent event) {
		// Events that cannot be cancelled are left as they are.
		if (event.isCancellable()) {
			event.cancel();
		}
	}

	private static void cancel(FullscreenMapEvent.MouseDraggedEvent event) {
		if (event.isCancellable()) {
			event.cancel();
		}
	}

	/** リポジトリの差し替えと dimension の変化を見て、ミニマップを同期し直す。 */
	private void tick() {
		MemoRepository repo = repositorySupplier.get();
		// A swap is detected by reference; a null repository still triggers a sync, which clears
		// the minimap.
		if (repo != lastRepository) {
			lastRepository = repo;
			if (repo != null && listened.add(repo)) {
				repo.addListener(this::syncMinimap);
			}
			syncMinimap();
		}
		ResourceKey<Level> dim = currentDimension();
		// Compared by reference against the dimension of the last sync, so entering or leaving a
		// world, where it becomes or stops being null, also triggers a sync.
		if (dim != minimapDimension) {
			syncMinimap();
		}
	}

	private static ResourceKey<Level> currentDimension() {
		Minecraft mc = Minecraft.getInstance();
		return mc.level == null ? null : mc.level.dimension();
	}

	private void syncMinimap() {
		MemoRepository repo = controller.repository();
		// リポジトリがないとき・メモ非表示の間はミニマップから引き上げる。
		ResourceKey<Level> dim = currentDimension();
		// An empty list makes sync remove every overlay while keeping the current dimension.
		List<Memo> memos = repo != null && state.isVisible() ? repo.memos() : List.of();
		// Recorded before sync so the dimension check in tick sees it as handled.
		minimapDimension = dim;
		// sync returns true whenever the dimension reference changed, including to or from null,
		// and the controller is told about it.
		if (minimap.sync(memos, dim)) {
			controller.onDimensionChanged();
		}
	}
}
