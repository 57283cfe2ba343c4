package io.github.dorravik.mapscribble.model;

/**
 * Constants are written to JSON by name(). Renaming one makes older files read as CORRUPT.
 */
public enum MemoKind {
    /** 閉じた領域 */
    REGION,
    /** 開いた折れ線 */
    LINE,
    /** 文字ラベル */
    TEXT
}
