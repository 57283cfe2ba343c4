/*
 * Saves and restores the tool band preferences held in a DrawingState as one JSON object in a
 * file. save serialises the state with toJson and writes it through MemoFile.writeAtomic,
 * reporting success as a boolean. load reads the file and hands the text to apply, which sets each
 * field it can read and leaves the rest of the state as it was. Read and write errors are
 * swallowed rather than thrown.
 */
package io.github.dorravik.mapscribble.ui;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.dorravik.mapscribble.draw.DrawingState;
import io.github.dorravik.mapscribble.draw.Tool;
import io.github.dorravik.mapscribble.store.MemoFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * 道具帯の好み（選択中の道具・色・線の太さ・塗りの濃さ・文字の大きさ・ミニマップへの表示）を
 * JSON ファイルへ読み書きする。
 */
public final class UiPrefs {

    public static final String FILE_NAME = "mapscribble-ui.json";

    /**
     * Holds only static helpers and is not instantiated.
     */
    private UiPrefs() {
    }

    /** 道具帯の好みを 1 行の JSON へ落とす。 */
    public static String toJson(DrawingState state) {
        // These keys must match the ones apply reads back.
        JsonObject o = new JsonObject();
        // Stored by enum name, so a renamed tool is skipped on load.
        o.addProperty("tool", state.tool().name());
        o.addProperty("color", state.color());
        o.addProperty("width", state.width());
        o.addProperty("fillOpacity", state.fillOpacity());
        o.addProperty("textScale", state.textScale());
        o.addProperty("onMinimap", state.onMinimap());
        return o.toString();
    }

    /**
     * JSON の好みを {@link DrawingState}へ流す。読めない JSON は丸ごと無視し、項目ごとに型の合わないものや
     * 不正な道具名は飛ばす。塗りの濃さと文字の大きさは最も近い段へ丸める。
     */
    public static void apply(String json, DrawingState state) {
        JsonObject o;
        try {
            // Text that is not a JSON object, such as an array, also throws here and discards the
            // whole file.
            o = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        try {
            // An unknown name or a non-text value throws inside this try, so only the tool is lost
            // and the other keys still apply.
            if (o.has("tool"))
                state.setTool(Tool.valueOf(o.get("tool").getAsString()));
        } catch (RuntimeException ignored) {
            // 不正な道具名は無視する。
        }
        // isNumber rejects string values, so "5" in quotes is skipped rather than parsed.
        if (isNumber(o, "color"))
            state.setColor(o.get("color").getAsInt());
        if (isNumber(o, "width"))
            state.setWidth(o.get("width").getAsInt());
        // Stored values snap to the closest defined level, so a hand-edited value between two
        // levels still lands on one of them.
        if (isNumber(o, "fillOpacity"))
            state.setFillOpacity(FillLevel.nearest(o.get("fillOpacity").getAsFloat()).opacity());
        if (isNumber(o, "textScale"))
            state.setTextScale(TextSize.nearest(o.get("textScale").getAsFloat()).scale());
        // Gson reads a non-boolean primitive by its text, so only the string "true" (in any letter
        // case) yields true.
        if (o.has("onMinimap") && o.get("onMinimap").isJsonPrimitive())
            state.setOnMinimap(o.get("onMinimap").getAsBoolean());
    }

    private static boolean isNumber(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive()
                && o.get(key).getAsJsonPrimitive().isNumber();
    }

    /** ファイルから好みを読む。ファイルが無いか読めなければ何もしない。 */
    public static void load(Path file, DrawingState state) {
        // With no file the state keeps its current values.
        if (!Files.isRegularFile(file))
            return;
        try {
            // Malformed UTF-8 surfaces as an IOException and is ignored like a missing file.
            apply(Files.readString(file, StandardCharsets.UTF_8), state);
        } catch (IOException | RuntimeException ignored) {
            // 読めなければ今の好みのまま。
        }
    }

    /**
     * 好みをファイルへ書く。書けたかを返す。
     */
    public static boolean save(Path file, DrawingState state) {
        try {
            // Any failure is reported as false instead of reaching the caller.
            MemoFile.writeAtomic(file, toJson(state));
            return true;
        } catch (IOException | RuntimeException ignored) {
            return false;
        }
    }
}
