/*
 * Converts a list of Memo records to and from a versioned JSON document, and maps dimension
 * identifiers to file names under a data path. read checks that the file exists and loads its
 * text, then parse checks the top-level object and its format number before decoding each memo,
 * returning a ReadResult whose Status decides whether the file may be written later. toJson builds
 * the matching format 1 document with coordinates rounded to two decimals and the colour as
 * #RRGGBB. writeAtomic replaces the target through a temporary file in the same directory instead
 * of writing it in place.
 */
package io.github.dorravik.mapscribble.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.dorravik.mapscribble.model.MapPoint;
import io.github.dorravik.mapscribble.model.Memo;
import io.github.dorravik.mapscribble.model.MemoKind;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * メモをディメンションごとの JSON ファイルに読み書きする。
 */
public final class MemoFile {

    /** 今のリリースが読み書きする format。これと違うものは上書きしない（データを守るため） */
    public static final int FORMAT = 1;

    private MemoFile() {}

    /**
     * Result of read or parse; canWrite allows writing back only for MISSING and OK, so a file
     * this code cannot fully decode is left as it is.
     */
    public enum Status {
        /** ファイルが無い。いま新規作成してよい */
        MISSING,
        /** 読めた。書いてよい */
        OK,
        /** 知らない format。読み出し専用で触らない */
        UNSUPPORTED,
        /** 壊れている。読み出し専用で触らない */
        CORRUPT
    }

    /**
     * memos is empty for every status except OK; detail gives a reason for UNSUPPORTED and CORRUPT
     * and is empty for MISSING and OK.
     */
    public record ReadResult(Status status, List<Memo> memos, String detail) {
        /** いまこのファイルへ書いてよいか。UNSUPPORTED / CORRUPT では書かない */
        public boolean canWrite() {
            return status == Status.MISSING || status == Status.OK;
        }
    }

    /** {@code <名前空間>__<パス>.json}。識別子に ':' が無ければ名前空間は minecraft とする */
    public static String fileName(String dimension) {
        String ns = "minecraft";
        String path = dimension;
        // Only the first colon splits, so "minecraft:the_nether" gives minecraft__the_nether.json,
        // and "mymod:a:b" gives namespace mymod and path "a:b", whose second colon is then
        // sanitized into mymod__a_b.json.
        int colon = dimension.indexOf(':');
        if (colon >= 0) {
            ns = dimension.substring(0, colon);
            path = dimension.substring(colon + 1);
        }
        return sanitize(ns) + "__" + sanitize(path) + ".json";
    }

    private static String sanitize(String s) {
        // Every character that is not a letter, digit, dot, underscore or hyphen becomes an
        // underscore; for example "caves/deep" becomes "caves_deep", so a slash never ends up in
        // the file name.
        return s.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** データパス配下の、そのディメンションのファイル */
    public static Path resolve(Path dataPath, String dimension) {
        return dataPath.resolve(fileName(dimension));
    }

    /** ファイルを読む。無ければ MISSING。失敗してもゲームは落とさず、読み出し専用扱いを返す */
    public static ReadResult read(Path file) {
        // Absence alone gives MISSING, the only non-OK status that still allows creating the file.
        if (!Files.exists(file)) {
            return new ReadResult(Status.MISSING, List.of(), "");
        }
        final String text;
        try {
            text = Files.readString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // An existing but unreadable file is reported as CORRUPT rather than MISSING, so
            // canWrite is false and the store does not write over it.
            return new ReadResult(Status.CORRUPT, List.of(), "読み取りに失敗: " + e.getMessage());
        }
        return parse(text);
    }

    /** JSON 文字列をデコードする */
    public static ReadResult parse(String text) {
        try {
            JsonElement root = JsonParser.parseString(text);
            if (!root.isJsonObject()) {
                return new ReadResult(Status.CORRUPT, List.of(), "最上位がオブジェクトではない");
            }
            JsonObject obj = root.getAsJsonObject();
            JsonElement format = obj.get("format");
            // A missing or non-numeric format counts as UNSUPPORTED, not CORRUPT; both block
            // writing, and only the message differs.
            if (format == null || !format.isJsonPrimitive() || !format.getAsJsonPrimitive().isNumber()) {
                return new ReadResult(Status.UNSUPPORTED, List.of(), "format が無い");
            }
            // Any other number, for example 2, is UNSUPPORTED, so a file in another format is not
            // rewritten as format 1.
            if (format.getAsInt() != FORMAT) {
                return new ReadResult(Status.UNSUPPORTED, List.of(), "format " + format.getAsInt());
            }
            List<Memo> memos = new ArrayList<>();
            // A missing memos array, a non-object entry or any field error in memoFromJson throws
            // a RuntimeException, which the catch below turns into CORRUPT, so one bad memo
            // rejects the whole file.
            for (JsonElement e : obj.getAsJsonArray("memos")) {
                memos.add(memoFromJson(e.getAsJsonObject()));
            }
            return new ReadResult(Status.OK, memos, "");
        } catch (RuntimeException e) {
            // String.valueOf turns an exception with no message into the text "null" instead of
            // failing.
            return new ReadResult(Status.CORRUPT, List.of(), String.valueOf(e.getMessage()));
        }
    }

    /**
     * Reads one memo object; text is the only optional key, and a missing or mistyped other key,
     * an unknown kind name, a bad UUID or a bad timestamp throws.
     */
    private static Memo memoFromJson(JsonObject o) {
        List<MapPoint> points = new ArrayList<>();
        for (JsonElement p : o.getAsJsonArray("points")) {
            JsonArray xz = p.getAsJsonArray();
            // Each point is an [x, z] array; elements after the second are ignored, and an array
            // shorter than two throws.
            points.add(new MapPoint(xz.get(0).getAsDouble(), xz.get(1).getAsDouble()));
        }
        String color = o.get("color").getAsString(); // "#RRGGBB"
        // The colour must be '#' plus exactly six hex digits; "#1a2B3c" passes and parses to
        // 0x1A2B3C, while "#FFF" throws and makes the file CORRUPT.
        if (!color.matches("#[0-9A-Fa-f]{6}")) {
            throw new IllegalArgumentException("color が不正: " + color);
        }
        // "#RRGGBB" の RRGGBB を 16 進として読み、Memo.color（0xRRGGBB）にする
        return new Memo(
                UUID.fromString(o.get("id").getAsString()),
                MemoKind.valueOf(o.get("kind").getAsString()),
                points,
                Integer.parseInt(color.substring(1), 16),
                o.get("width").getAsInt(),
                o.get("fillOpacity").getAsFloat(),
                o.has("text") ? o.get("text").getAsString() : "",
                o.get("textScale").getAsFloat(),
                o.get("onMinimap").getAsBoolean(),
                Instant.parse(o.get("created").getAsString()),
                Instant.parse(o.get("updated").getAsString()));
    }

    /** メモ一覧を format 1 の JSON 文字列にする */
    public static String toJson(List<Memo> memos) {
        JsonObject root = new JsonObject();
        // Always writes FORMAT, the only value parse accepts.
        root.addProperty("format", FORMAT);
        JsonArray arr = new JsonArray();
        for (Memo m : memos) {
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id().toString());
            o.addProperty("kind", m.kind().name());
            JsonArray pts = new JsonArray();
            for (MapPoint p : m.points()) {
                JsonArray xz = new JsonArray();
                // Coordinates are rounded before they are written, so a point read back can differ
                // from the in-memory one by up to 0.005.
                xz.add(round2(p.x()));
                xz.add(round2(p.z()));
                pts.add(xz);
            }
            o.add("points", pts);
            // 下位 24 ビットだけを 6 桁固定の 16 進で書く
            o.addProperty("color", String.format("#%06X", m.color() & 0xFFFFFF));
            o.addProperty("width", m.width());
            o.addProperty("fillOpacity", m.fillOpacity());
            o.addProperty("text", m.text());
            o.addProperty("textScale", m.textScale());
            o.addProperty("onMinimap", m.onMinimap());
            o.addProperty("created", m.created().toString());
            o.addProperty("updated", m.updated().toString());
            arr.add(o);
        }
        root.add("memos", arr);
        return root.toString();
    }

    /** 座標を小数第 2 位に丸める */
    static double round2(double v) {
        // Scales by 100, rounds to the nearest long and scales back; for example 3.14159 gives
        // 314.159, then 314, then 3.14, and -0.126 gives -12.6, then -13, then -0.13.
        return Math.round(v * 100.0) / 100.0;
    }

    /**
     * 同一ディレクトリの一時ファイルへ書いてからアトミックに置き換える。
     * 書き込み途中の中断でファイルを壊さないため。
     */
    public static void writeAtomic(Path file, String json) throws IOException {
        Path dir = file.toAbsolutePath().getParent();
        Files.createDirectories(dir);
        // The temporary file is a sibling of the target, which keeps the move on one file system;
        // the same .tmp name is reused on every write.
        Path tmp = dir.resolve(file.getFileName() + ".tmp");
        Files.writeString(tmp, json, StandardCharsets.UTF_8);
        try {
            // ATOMIC_MOVE replaces the target in one step; where the file system cannot do that,
            // the fallback with REPLACE_EXISTING still overwrites it, but not necessarily
            // atomically.
            Files.move(tmp, file, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
