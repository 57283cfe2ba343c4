/*
 * Remembers which SessionKey the store is open for and turns start, stop and recheck signals into
 * MemoStore open and close calls. current is set after open and cleared on stop, and recheck
 * reopens only for a non-null key that differs from current, so repeated signals for the same key
 * do not reload the file.
 */
package io.github.dorravik.mapscribble.store;

/**
 * セッション遷移（マッピング開始・停止、フルスクリーン表示）を {@link SessionKey} に写して
 * {@link MemoStore} を切り替える制御。
 */
public final class SessionController {

    private final MemoStore store;
    private SessionKey current;

    public SessionController(MemoStore store) {
        this.store = store;
    }

    public SessionKey current() {
        return current;
    }

    /** マッピングが始まった。キーを定められなければ停止と同じ扱いにする */
    public void started(SessionKey key) {
        // A null key closes the store, which flushes pending writes, instead of leaving the
        // previous file open.
        if (key == null) {
            stopped();
            return;
        }
        store.open(key.file());
        this.current = key;
    }

    /** マッピングが止まった（または定められなくなった）。最後の書き込みを出し切ってストアを閉じる */
    public void stopped() {
        store.close();
        this.current = null;
    }

    /**
     * 今のキーと保持しているキーが食い違っていれば切り替える。
     * マッピング開始イベントを取りこぼしても、次の契機で追随させる。
     */
    public void recheck(SessionKey now) {
        if (SessionKey.needsSwitch(current, now)) {
            started(now);
        }
    }

    public void flush() {
        store.flush();
    }
}
