/*
 * Keeps the memos of one open file in memory, allows edits only when that file may be written, and
 * after every edit builds an immutable snapshot that readers get and the DebouncedWriter is given.
 * open and close first flush and drop the previous file; open then loads through MemoFile.read,
 * and a result that cannot be written leaves an empty list, turns add, update and remove into
 * no-ops and sends a message to the problem handler. Write results come back on the writer's
 * worker thread and are collected into a set of failing files that drives the save-state handler.
 */
package io.github.dorravik.mapscribble.store;

import io.github.dorravik.mapscribble.MapScribble;
import io.github.dorravik.mapscribble.model.Memo;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 開いている {@link MemoFile} の内容をメモリ内に持ち、変更のたびに
 * 書き出しを予約する（{@link DebouncedWriter} 経由・窓内の連続変更は 1 回にまとまる）。
 */
public final class MemoStore implements MemoRepository {

    private static final Logger LOGGER = LoggerFactory.getLogger(MapScribble.MOD_ID);

    /** 書き出しの遅延 */
    public static final long WRITE_DELAY_MS = 1000;

    private final DebouncedWriter writer;
    /**
     * Listeners run on the thread that made the change, in the order they were added.
     */
    private final List<Runnable> listeners = new ArrayList<>();

    /** 編集用の可変リスト */
    private List<Memo> memos = new ArrayList<>();

    /** 描画用の読み取り専用ビュー。{@link #refreshView()} だけが組み替える */
    private List<Memo> view = List.of();

    /**
     * null while no file is open; isAvailable needs both a file and writable to be true.
     */
    private Path file;
    private boolean writable;

    /**
     * Receives the message built in open when a file cannot be written; a no-op until a handler is
     * set.
     */
    private volatile Consumer<String> problemHandler = message -> {};

    /** 保存失敗状態の変化（true＝失敗が残っている／false＝すべて解消）を受けるハンドラ */
    private volatile Consumer<Boolean> saveStateHandler = failed -> {};
    /** 未解消の失敗があるファイル集合（synchronized で守る） */
    private final Set<Path> failedFiles = new HashSet<>();

    public MemoStore() {
        this(WRITE_DELAY_MS);
    }

    /** 書き出し窓を差し替える入口 */
    public MemoStore(long writeDelayMs) {
        // The default sink turns the snapshot into JSON with MemoFile.toJson and replaces the file
        // through writeAtomic, so every debounced write rewrites the whole file.
        this(new DebouncedWriter(writeDelayMs, (f, snapshot) -> MemoFile.writeAtomic(f, MemoFile.toJson(snapshot))));
    }

    /** 書き出し先を差し替える入口。
     * ライタの完了通知を保存失敗状態へ橋渡しする（{@link #onWriteResult}） */
    public MemoStore(DebouncedWriter writer) {
        this.writer = writer;
        writer.setResultHandler(this::onWriteResult);
    }

    /** 保存失敗状態の変化を通知するハンドラを設定する。
     * true＝いずれかのファイルで書き出し失敗が続いている／false＝すべてのファイルの失敗が解消した */
    public void setSaveStateHandler(Consumer<Boolean> handler) {
        this.saveStateHandler = handler == null ? failed -> {} : handler;
    }

    /** 書き出し結果を保存失敗状態へ反映する。失敗は毎回通知し、
     * 失敗していたファイルが成功して未解消の集合が空になった時点で解除を通知する */
    private void onWriteResult(Path written, Throwable error) {
        final boolean notifyFailed;
        // Only the set is updated under its own lock; the handler is called after the lock is
        // released, so a slow handler does not hold it.
        synchronized (failedFiles) {
            if (error != null) {
                failedFiles.add(written);
                notifyFailed = true;
            } else if (failedFiles.remove(written) && failedFiles.isEmpty()) {
                notifyFailed = false;
            } else {
                return;
            }
        }
        saveStateHandler.accept(notifyFailed);
    }

    /** 読み込み失敗の通知ハンドラを設定する */
    public void setProblemHandler(Consumer<String> handler) {
        this.problemHandler = handler == null ? message -> {} : handler;
    }

    @Override
    public boolean isAvailable() {
        return file != null && writable;
    }

    @Override
    public List<Memo> memos() {
        return view;
    }

    @Override
    public void add(Memo m) {
        if (!isAvailable()) return;
        memos.add(m);
        changed();
    }

    @Override
    public void update(Memo m) {
        if (!isAvailable()) return;
        // Linear search by id; only the first match is replaced, and an unknown id changes nothing
        // and queues no write.
        for (int i = 0; i < memos.size(); i++) {
            if (memos.get(i).id().equals(m.id())) {
                memos.set(i, m);
                changed();
                return;
            }
        }
    }

    @Override
    public void remove(UUID id) {
        if (!isAvailable()) return;
        // removeIf drops every memo with that id; a write is queued only if something was removed.
        if (memos.removeIf(m -> m.id().equals(id))) changed();
    }

    /** メモ一覧が変わった（追加・更新・削除・セッション切替）たびに呼ばれる */
    @Override
    public void addListener(Runnable l) {
        listeners.add(l);
    }

    /** ファイルを開いて読み込む。書き込み不可なら読み出し専用の理由を通知する */
    public void open(Path newFile) {
        // The previous file's pending writes are flushed before file is replaced, so they go to
        // the old path with the old contents.
        discardCurrent();
        MemoFile.ReadResult result = MemoFile.read(newFile);
        this.file = newFile;
        // For UNSUPPORTED or CORRUPT the memo list is empty, so this dimension shows no memos and
        // ignores edits.
        this.writable = result.canWrite();
        this.memos = new ArrayList<>(result.memos());
        refreshView();
        if (!result.canWrite()) {
            String message = "メモのファイルを読めなかったため、このディメンションでは手書きメモを使えません（"
                    + newFile.getFileName() + "）: " + describe(result);
            LOGGER.warn("MapScribble: {} / {}", message, newFile);
            problemHandler.accept(message);
        }
        // Listeners are notified even when the file could not be written, so views drop what they
        // showed from the previous file.
        notifyListeners();
    }

    /** 今のファイルから離れる。待ち中の書き込みは出し切ってから離す */
    public void close() {
        discardCurrent();
        notifyListeners();
    }

    /** 待ち中の書き込みを同期的に出し切る */
    public void flush() {
        writer.flush();
    }

    /** 書き込みスレッドを止める */
    public void shutdown() {
        writer.close();
    }

    private void discardCurrent() {
        // This flush is synchronous and blocks the caller until the writer has drained or its
        // 10-second wait runs out.
        writer.flush();
        file = null;
        writable = false;
        memos = new ArrayList<>();
        refreshView();
    }

    private static String describe(MemoFile.ReadResult r) {
        return switch (r.status()) {
            case UNSUPPORTED -> "知らない形式です（" + r.detail() + "）";
            default -> "ファイルが壊れています（" + r.detail() + "）";
        };
    }

    private void changed() {
        refreshView();
        // view goes to the writer because it is an immutable copy; later edits build a new view
        // and cannot change a snapshot that is still waiting to be written.
        writer.request(file, view);
        notifyListeners();
    }

    private void refreshView() {
        // 書き出しの非同期スナップショットに後から変更が混ざらないよう防御的コピーを保持する
        view = Collections.unmodifiableList(List.copyOf(memos));
    }

    private void notifyListeners() {
        // Iterates over a copy, so a listener that adds another listener does not disturb the
        // loop.
        for (Runnable l : List.copyOf(listeners)) l.run();
    }
}
