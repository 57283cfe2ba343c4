package io.github.dorravik.mapscribble.store;

import java.nio.file.Path;

/**
 * 保存ファイルの識別単位。セッション切替 = このキーが変わったかどうかで決まる
 * （{@link #needsSwitch}）。
 *
 * @param dataPath  このモッドのデータパス
 * @param worldId   ワールド ID
 * @param dimension ディメンション識別子（{@code "minecraft:overworld"} 形式）
 */
public record SessionKey(Path dataPath, String worldId, String dimension) {

    /**
     * 保持しているキーと今のキーが食い違えば切り替えが要る。
     * 今のキーが null なら書き込み先が定まらないので切り替えない。
     */
    public static boolean needsSwitch(SessionKey current, SessionKey now) {
        // A null now never switches. Keys compare by data path, world id and dimension together.
        return now != null && !now.equals(current);
    }

    /** このセッションの保存ファイル。 */
    public Path file() {
        // The file name depends only on dataPath and dimension. worldId plays no part in it.
        return MemoFile.resolve(dataPath, dimension);
    }
}
