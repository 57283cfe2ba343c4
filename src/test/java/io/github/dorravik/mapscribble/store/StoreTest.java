/*
 * Tests three parts of note storage. It checks MemoFile's JSON text and how it classifies what it
 * reads, and DebouncedWriter's delayed, coalesced writes and their result reports. It also checks
 * MemoStore driven by SessionController. The last test expects a file the store could not read to
 * stay exactly as it was, and the controller to switch files only on a different, non-null key.
 */
package io.github.dorravik.mapscribble.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.dorravik.mapscribble.model.MapPoint;
import io.github.dorravik.mapscribble.model.Memo;
import io.github.dorravik.mapscribble.model.MemoKind;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StoreTest {

    @TempDir
    Path dir;

    /**
     * Memos built here differ only in the random id, the text and the first point's x.
     */
    private static Memo memo(String text, double x) {
        Instant at = Instant.parse("2026-01-02T03:04:05Z");
        return new Memo(UUID.randomUUID(), MemoKind.LINE, List.of(new MapPoint(x, 5.678), new MapPoint(9, 9)),
                0x0A0B0C, 3, 0.15f, text, 2f, false, at, at);
    }

    @Test
    void memoFilesRoundTripAndRefuseWhatTheyCannotRead() throws IOException {
        // The quote and newline in the text exercise escaping on the way out and back in.
        Memo memo = memo("a \"quoted\"\nline", 1.234);
        MemoFile.ReadResult read = MemoFile.parse(MemoFile.toJson(List.of(memo)));
        assertEquals(MemoFile.Status.OK, read.status());
        Memo back = read.memos().get(0);
        // Coordinates come back rounded to two places: 1.234 becomes 1.23 and 5.678 becomes 5.68.
        assertEquals(List.of(new MapPoint(1.23, 5.68), new MapPoint(9, 9)), back.points());
        // The original points are swapped in, so the remaining fields are compared through equals.
        assertEquals(memo, new Memo(back.id(), back.kind(), memo.points(), back.color(), back.width(), back.fillOpacity(),
                back.text(), back.textScale(), back.onMinimap(), back.created(), back.updated()));

        MemoFile.ReadResult missing = MemoFile.read(dir.resolve("none.json"));
        // A missing file reads as empty, yet it may still be written.
        assertTrue(missing.status() == MemoFile.Status.MISSING && missing.canWrite());
        for (String unsupported : List.of("{\"format\":2,\"memos\":[]}", "{\"memos\":[]}", "{\"format\":\"1\"}")) {
            assertEquals(MemoFile.Status.UNSUPPORTED, MemoFile.parse(unsupported).status(), unsupported);
        }
        String good = MemoFile.toJson(List.of(memo));
        // The corrupt cases are a top-level array, broken JSON, format 1 without memos, a colour
        // without its '#', an unknown kind, and a point with one coordinate.
        for (String corrupt : List.of("[]", "{nope", "{\"format\":1}", good.replace("#0A0B0C", "0A0B0C"),
                good.replace("LINE", "CIRCLE"), good.replace("[9.0,9.0]", "[9.0]"))) {
            MemoFile.ReadResult r = MemoFile.parse(corrupt);
            assertTrue(r.status() == MemoFile.Status.CORRUPT && !r.canWrite() && r.memos().isEmpty(), corrupt);
        }
        // The namespace defaults to minecraft, ':' becomes '__' and '/' becomes '_'.
        assertEquals("minecraft__the_nether.json", MemoFile.fileName("the_nether"));
        assertEquals("minecraft__the_nether.json", MemoFile.fileName("minecraft:the_nether"));
        assertEquals("mymod__deep_caves.json", MemoFile.fileName("mymod:deep/caves"));
    }

    @Test
    void theWriterCoalescesFlushesAndReports() throws Exception {
        List<String> writes = new ArrayList<>();
        List<Throwable> results = new ArrayList<>();
        // The write throws for an empty snapshot, which is how one write is made to fail. writes
        // is locked because the writer may call back on its own thread.
        try (DebouncedWriter writer = new DebouncedWriter(300, (file, snapshot) -> {
            if (snapshot.isEmpty()) {
                throw new IOException("disk full");
            }
            synchronized (writes) {
                writes.add(file.getFileName() + "=" + snapshot.get(0).text());
            }
        })) {
            writer.setResultHandler((file, error) -> results.add(error));
            writer.request(dir.resolve("a"), List.of(memo("1", 0)));
            writer.request(dir.resolve("a"), List.of(memo("2", 0)));
            writer.request(dir.resolve("b"), List.of(memo("3", 0)));
            // At 100 ms the 300 ms delay has not run out. By 700 ms both files are written once,
            // and a only with its latest snapshot.
            Thread.sleep(100);
            assertTrue(writes.isEmpty());
            Thread.sleep(600);
            synchronized (writes) {
                assertEquals(List.of("a=2", "b=3"), writes);
            }

            writer.request(dir.resolve("a"), List.of(memo("4", 0)));
            writer.request(dir.resolve("c"), List.of());
            // flush runs the pending a and c writes at once, so no sleep is needed. results then
            // holds four reports: null for each success and the thrown exception for c.
            writer.flush();
            assertEquals(List.of("a=2", "b=3", "a=4"), writes);
            assertEquals(4, results.size());
            assertNull(results.get(2));
            assertEquals("disk full", results.get(3).getMessage());
        }
    }

    @Test
    void theStoreNeverWritesAFileItCouldNotRead() throws IOException {
        Path corrupt = dir.resolve("minecraft__overworld.json");
        Files.writeString(corrupt, "{\"format\":7}");
        List<String> problems = new ArrayList<>();
        MemoStore store = new MemoStore(10);
        store.setProblemHandler(problems::add);
        SessionController sessions = new SessionController(store);
        SessionKey overworld = new SessionKey(dir, "w", "minecraft:overworld");
        sessions.started(overworld);
        assertFalse(store.isAvailable());
        assertEquals(1, problems.size());
        // While the store is unavailable, the add is dropped and the flush writes nothing.
        store.add(memo("lost", 0));
        store.flush();
        assertTrue(store.memos().isEmpty());
        assertEquals("{\"format\":7}", Files.readString(corrupt));

        SessionKey nether = new SessionKey(dir, "w", "minecraft:the_nether");
        sessions.recheck(nether);
        assertTrue(store.isAvailable());
        store.add(memo("kept", 0));
        store.flush();
        assertTrue(Files.readString(nether.file()).contains("kept"));
        // An equal key does not reopen; a null key neither switches nor closes.
        Files.writeString(nether.file(), MemoFile.toJson(List.of()));
        // The file now holds no memos, yet the store keeps its one memo because neither recheck
        // reloads.
        sessions.recheck(new SessionKey(dir, "w", "minecraft:the_nether"));
        sessions.recheck(null);
        assertEquals(1, store.memos().size());
        sessions.started(null);
        assertTrue(!store.isAvailable() && sessions.current() == null);
        store.shutdown();
    }
}
