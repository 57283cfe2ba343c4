package io.github.dorravik.mapscribble.store;

import io.github.dorravik.mapscribble.model.Memo;

import java.util.List;
import java.util.UUID;

/**
 * メモの取得・追加・更新・削除を表す契約。
 * 具象の {@link MemoStore} は配線側だけが持つ。
 */
public interface MemoRepository {

    /**
     * 保存先に対して操作してよいか。使えないうちは追加・更新・削除を黙って捨てる。
     */
    boolean isAvailable();

    /** 描画してよい一覧。インスタンスは変更ごとに差し替わるため保持しないこと */
    List<Memo> memos();

    /** 末尾に追加し、書き出しを予約する */
    void add(Memo memo);

    /** 同じ id のメモを差し替え、書き出しを予約する。なければ何もしない */
    void update(Memo memo);

    /** 削除し、書き出しを予約する */
    void remove(UUID id);

    /** メモ一覧が変わった（追加・更新・削除・セッション切替）たびに呼ばれる */
    void addListener(Runnable listener);
}
