/*
 * Owns the single MemoStore and SessionController and connects them to JourneyMap and Fabric
 * client events. Mapping start and stop open and close the store, the fullscreen map and server
 * join compare the current world and dimension with the open key, disconnect flushes, and client
 * stopping flushes and then stops the writer thread. Keys are built from the JourneyMap data
 * directory for this mod, the world id and the dimension identifier, and any missing piece gives
 * null.
 */
package io.github.dorravik.mapscribble.store;

import io.github.dorravik.mapscribble.MapScribble;

import java.io.File;
import java.util.function.Consumer;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.common.event.ClientEventRegistry;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * {@link MemoStore} と {@link SessionController} を JourneyMap の API とイベントへ配線する入口。
 *
 * <ul>
 *   <li>マッピング開始 → 切り替え／停止 → 閉じる</li>
 *   <li>フルスクリーン表示 → 食い違いを検出して切り替え直し</li>
 *   <li>サーバ接続 → 再確認</li>
 *   <li>切断 → 書き込みフラッシュ ／ ゲーム終了 → フラッシュして書き込みスレッドを止める</li>
 * </ul>
 */
public final class StoreSession {

    /** リポジトリ契約で渡し、配線側だけが具象 {@link MemoStore} を所有する */
    private static final MemoStore STORE = new MemoStore();
    private static final SessionController CONTROLLER = new SessionController(STORE);

    /** 保存先を定めるためだけに握る */
    private static IClientAPI api;
    /**
     * Set by the first attach call so the event handlers are registered only once.
     */
    private static boolean attached;

    private StoreSession() {}

    /** 描画・UI が依存する {@link MemoRepository} 契約 */
    public static MemoRepository repository() {
        return STORE;
    }

    /** 読み込み失敗などのユーザー向け通知を流す先を繋ぐ */
    public static void setNotifier(Consumer<String> notifier) {
        STORE.setProblemHandler(notifier);
    }

    /**
     * 書き出し失敗状態の変化を流す先を繋ぐ。
     * 通知はワーカスレッドから来るため、ゲームスレッドへ送ってから渡す。
     * true＝書き込み失敗が残っている／false＝すべて解消した。
     */
    public static void setSaveNotifier(Consumer<Boolean> notifier) {
        // Each save-state change is handed to the Minecraft client thread with execute, because
        // the store calls this handler from the writer's worker thread.
        STORE.setSaveStateHandler(failed -> Minecraft.getInstance().execute(() -> notifier.accept(failed)));
    }

    /**
     * API とイベントに配線する。二度目以降の呼び出しは何もしない。
     */
    public static void attach(IClientAPI clientApi) {
        if (attached) return;
        attached = true;
        StoreSession.api = clientApi;

        // マッピング開始 / 停止でストアを切り替え / 閉じる
        ClientEventRegistry.MAPPING_EVENT.subscribe(MapScribble.MOD_ID, event -> {
            switch (event.getStage()) {
                // A null key from keyOf is passed on unchanged, and SessionController treats it as
                // a stop.
                case MAPPING_STARTED -> CONTROLLER.started(keyOf(event.dimension, event.getWorldId()));
                case MAPPING_STOPPED -> CONTROLLER.stopped();
                default -> { }
            }
        });

        // フルスクリーン表示時に今のキーと食い違っていれば追随させる
        ClientEventRegistry.DISPLAY_UPDATE_EVENT.subscribe(MapScribble.MOD_ID, event -> {
            // Only the fullscreen map screen triggers a recheck; other display updates are
            // ignored.
            if ("Fullscreen".equals(event.uiState.ui.name())) {
                CONTROLLER.recheck(currentKey());
            }
        });

        // 接続時に再確認し、切断時は書き込みを出し切る
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> CONTROLLER.recheck(currentKey()));
        // Disconnect only flushes; the store stays open until a mapping stop or a later key
        // change.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> CONTROLLER.flush());

        // ゲーム終了時に最後の書き込みを出し切り、ストアを止める
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            // Flush first, then shutdown, which flushes once more before stopping the worker.
            CONTROLLER.flush();
            STORE.shutdown();
        });
    }

    /**
     * 現在のワールドとディメンションからキーを組み立てる。定めようがなければ null。
     */
    private static SessionKey currentKey() {
        if (api == null) return null;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return null;
        // Uses the client's current level, whereas the mapping event provides its own dimension.
        return keyOf(mc.level.dimension(), api.getWorldId());
    }

    /** API と指定ディメンションから組み立てる */
    private static SessionKey keyOf(ResourceKey<Level> dimension, String worldId) {
        if (dimension == null || api == null) return null;
        // The dimension becomes its identifier string, such as "minecraft:overworld", which
        // MemoFile later turns into minecraft__overworld.json.
        return keyOf(worldId, dimension.identifier().toString());
    }

    private static SessionKey keyOf(String worldId, String dimension) {
        // A null data directory gives no key; recheck then does nothing, and a mapping start is
        // treated as a stop.
        File dir = api.getDataPath(MapScribble.MOD_ID);
        if (dir == null) return null;
        return new SessionKey(dir.toPath(), worldId, dimension);
    }
}
