/*
 * Checks how the mod behaves when a dimension's notes file cannot be read or cannot be written, by
 * driving a Player and reading the frames it reports. Both tests share the static temp directory
 * and player and run in @Order. The first leaves the player in the nether with a map open, and the
 * second starts drawing there.
 */
package io.github.dorravik.mapscribble;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** A memo file that can't be read, and a save that fails. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StoreFailureTest {

    @TempDir
    static Path game;
    static Player player;

    @Test
    @Order(1)
    void anUnreadableFileTurnsMemosOffAndIsKept() throws Exception {
        Path file = game.resolve("journeymap/data/host-world/mapscribble/minecraft__overworld.json");
        Files.createDirectories(file.getParent());
        // A memo with only an id is the unreadable content, and this exact string is compared
        // again below.
        Files.writeString(file, "{\"format\":1,\"memos\":[{\"id\":\"nope\"}]}");
        player = Player.start(game);
        player.openWithModeOn();

        String frame = player.frame(100, 92);
        assertTrue(frame.contains("text \"Notes file unreadable: notes are…\" 31 88 #FFFF8080"), frame);
        // The cut hint's full text shows on hover.
        assertTrue(frame.contains("\"Notes file unreadable: notes are off in this dimension and the file is kept as it is\""), frame);

        // Neither the drag nor the click after key 51 may report a screen change while notes are
        // off.
        String drawn = player.drag(400, 150, 60, 50) + player.run("key 51", "press 400 300", "release 400 300");
        assertFalse(drawn.contains("screen"), drawn);
        // The sleep outlasts any pending write, so an unchanged file afterwards means nothing was
        // written to it.
        player.run("sleep 1500", "dim the_nether", "dim overworld");
        assertEquals("{\"format\":1,\"memos\":[{\"id\":\"nope\"}]}", Files.readString(file));
        player.run("dim the_nether", "map");
    }

    @Test
    @Order(2)
    void aFailedSaveIsReportedUntilAWriteSucceeds() throws Exception {
        // A non-empty directory at the temp name beside the nether file is what makes the next
        // save fail here.
        Path blocker = player.memoFile("minecraft__the_nether").resolveSibling("minecraft__the_nether.json.tmp");
        Files.createDirectories(blocker.resolve("in-the-way"));
        player.run("press 400 300", "release 400 300");
        player.save("Camp");
        player.run("sleep 1500");
        String failed = player.frame(100, 92);
        assertTrue(failed.contains("text \"Notes could not be saved\" 31 88 #FFFF8080"), failed);

        // The child goes first, because Files.delete throws on a directory that is not empty.
        Files.delete(blocker.resolve("in-the-way"));
        Files.delete(blocker);
        player.run("press 400 250", "release 400 250");
        player.save("Camp 2");
        player.run("sleep 1500");
        // The failure line gives way to the usual hint only once the second save has been written.
        assertTrue(player.frame(100, 92).contains("text \"Click to place a text label\""));
        assertTrue(player.memos("minecraft__the_nether").contains("Camp 2"));
    }
}
