/*
 * Collects write requests per file over a short delay window and passes each file's newest
 * snapshot to a Sink on one daemon worker thread. request stores the snapshot in pending, keyed by
 * path so a later request for the same file replaces the earlier one, and restarts the timer for
 * drain. drain takes everything out of pending under the lock and writes outside it, reporting
 * each file's result to the result handler. flush cancels the timer and runs drain on the worker,
 * waiting up to 10 seconds; after close shuts the executor down, both request and flush drain on
 * the caller's thread instead.
 */
package io.github.dorravik.mapscribble.store;

import io.github.dorravik.mapscribble.MapScribble;
import io.github.dorravik.mapscribble.model.Memo;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 変化のあったファイルの書き出しを、短い窓にまとめて 1 回にするライタ。
 * 実際にファイルへ書く処理は {@link Sink} として渡す。
 */
public final class DebouncedWriter implements AutoCloseable {

    private static final Logger LOGGER = LoggerFactory.getLogger(MapScribble.MOD_ID);

    /** ファイルへの書き込みを担う */
    @FunctionalInterface
    public interface Sink {
        void write(Path file, List<Memo> snapshot) throws IOException;
    }

    /**
     * Length of the quiet window, and every request restarts it; with delayMs 1000 and requests
     * 200 ms apart, nothing is written until 1000 ms after the last request.
     */
    private final long delayMs;
    private final Sink sink;
    /**
     * Drains scheduled or submitted here run one at a time on this single thread; it is a daemon
     * so it does not keep the JVM running.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "MapScribble-Writer");
        t.setDaemon(true);
        return t;
    });

    /** 予約された未書き出しファイルと、その時点のメモ一覧スナップショット */
    private final Map<Path, List<Memo>> pending = new LinkedHashMap<>();
    /**
     * Handle of the currently armed drain, read and replaced only under this object's lock.
     */
    private ScheduledFuture<?> scheduled;

    private volatile BiConsumer<Path, Throwable> resultHandler = (file, error) -> {};

    public DebouncedWriter(long delayMs, Sink sink) {
        this.delayMs = delayMs;
        this.sink = sink;
    }

    /**
     * 各ファイルの書き出しが終わるたびに、結果を通知するハンドラを設定する。
     * 書き出しはワーカスレッドで走るため、通知もそのスレッドから来る。
     * error が null なら成功、非 null なら失敗。
     */
    public void setResultHandler(BiConsumer<Path, Throwable> handler) {
        this.resultHandler = handler == null ? (file, error) -> {} : handler;
    }

    /** そのファイルを未保存にし、書き出しを窓の後に予約する。窓内の追加は同じ書き出しに乗る */
    public synchronized void request(Path file, List<Memo> snapshot) {
        // A path already in the LinkedHashMap keeps its position but takes the new snapshot, so
        // only the latest list for that file is written.
        pending.put(file, snapshot);
        // cancel(false) does not interrupt a drain that has already started; anything it did not
        // take out of pending is written by the newly scheduled drain.
        if (scheduled != null) scheduled.cancel(false);
        try {
            scheduled = executor.schedule(this::drain, delayMs, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            drain(); // 実行器が止まっていれば直接書き出す
        }
    }

    /** 未書き出しをすべて同期的に書き出す */
    public void flush() {
        // Only the timer is cleared under the lock; the wait below happens outside it, because
        // drain on the worker needs the same lock.
        synchronized (this) {
            if (scheduled != null) {
                scheduled.cancel(false);
                scheduled = null;
            }
        }
        try {
            // On the single worker this drain runs after any drain already in progress, so a
            // normal return means everything pending at submission has reached the sink; a timeout
            // lands in the generic catch and is logged.
            executor.submit(this::drain).get(10, TimeUnit.SECONDS);
        } catch (RejectedExecutionException e) {
            drain(); // シャットダウン後は直接書く
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            LOGGER.warn("MapScribble: 書き込みの完了待ちに失敗した", e);
        }
    }

    private void drain() {
        List<Map.Entry<Path, List<Memo>>> work;
        synchronized (this) {
            // Copy and clear under the lock, then write without it, so requests that arrive during
            // slow I/O wait for the next drain instead of blocking.
            work = new ArrayList<>(pending.entrySet());
            pending.clear();
        }
        for (Map.Entry<Path, List<Memo>> e : work) {
            try {
                sink.write(e.getKey(), e.getValue());
                report(e.getKey(), null); // 成功もファイル単位で通知（過去の失敗の解消を知らせるため）
            } catch (IOException | RuntimeException ex) {
                LOGGER.error("MapScribble: メモの書き込みに失敗した: {}", e.getKey(), ex);
                report(e.getKey(), ex);
            }
        }
    }

    /** 結果ハンドラの例外で後続の通知が止まらないよう、守る */
    private void report(Path file, Throwable error) {
        try {
            resultHandler.accept(file, error);
        } catch (RuntimeException ex) {
            LOGGER.warn("MapScribble: 書き込み結果の通知に失敗した", ex);
        }
    }

    @Override
    public void close() {
        // Flushing before shutdown lets pending snapshots go through the worker; calls after
        // shutdown get RejectedExecutionException and drain directly.
        flush();
        executor.shutdown();
    }
}
