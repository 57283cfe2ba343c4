package io.github.dorravik.mapscribble;

import host.Host;

import io.github.dorravik.mapscribble.model.MapPoint;
import io.github.dorravik.mapscribble.model.Memo;
import io.github.dorravik.mapscribble.model.MemoKind;
import io.github.dorravik.mapscribble.store.MemoFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.UUID;

/**
 * Plays the mod through the host program as a player would, keeping what the host printed. On the
 * default map one GUI pixel is one block and GUI (320, 180) is block (0, 0).
 */
public final class Player {

    public final Path game;
    public final Host host;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private int seen;

    private Player(Path game) {
        this.game = game;
        this.host = new Host(game, new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    /** Boots the mod as the host does and joins the overworld. */
    public static Player start(Path game) {
        Player player = new Player(game);
        player.host.boot();
        player.host.join();
        return player;
    }

    /** Plays the commands; returns what the host printed meanwhile. */
    public String run(String... commands) {
        for (String command : commands) {
            host.command(command);
        }
        String all = printed.toString(StandardCharsets.UTF_8);
        String out = all.substring(seen);
        seen = all.length();
        return out;
    }

    /** A frame with the pointer at (x, y). */
    public String frame(int x, int y) {
        return run("move " + x + " " + y, "frame");
    }

    /** Opens the map and turns the scribble mode on with the map's toggle button. */
    public String openWithModeOn() {
        return run("map", "press 626 14", "release 626 14");
    }

    /** Drags a w by h rectangle from (x, y) and lets go: the enclose tool's stroke. */
    public String drag(int x, int y, int w, int h) {
        return run("press " + x + " " + y, "drag " + (x + w) + " " + y, "drag " + (x + w) + " " + (y + h),
                "drag " + x + " " + (y + h), "release " + x + " " + (y + h));
    }

    /** Types the text into the note dialog and saves it with Ctrl+Enter. */
    public String save(String text) {
        return run("type " + text, "key 257 ctrl");
    }

    public Path memoFile(String dimension) {
        return memoFile(game, dimension);
    }

    private static Path memoFile(Path game, String dimension) {
        return game.resolve("journeymap/data/" + Host.WORLD_ID + "/mapscribble/" + dimension + ".json");
    }

    /** The memo file's text, or "" when there is none. */
    public String memos(String dimension) throws IOException {
        Path file = memoFile(dimension);
        return Files.exists(file) ? Files.readString(file) : "";
    }

    /** Writes a memo file before the start, as an earlier game would have. */
    public static void seed(Path game, String dimension, Memo... memos) throws IOException {
        MemoFile.writeAtomic(memoFile(game, dimension), MemoFile.toJson(List.of(memos)));
    }

    /** A text label at a block. */
    public static Memo label(String text, double x, double z) {
        return new Memo(UUID.randomUUID(), MemoKind.TEXT, List.of(new MapPoint(x, z)), 0xFF9500, 2, 0.3f, text, 1.5f,
                true, Instant.now(), Instant.now());
    }
}
