/*
 * Adds one memo in the overworld, then checks undo and redo, first by ctrl key codes and then by
 * two band cells. It repeats this after an edit, after a delete and after a trip to the nether and
 * back. A memo counts as shown when the frame holds a text "A" call.
 */
package io.github.dorravik.mapscribble;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Undo and redo by keys and by the band, over adds, edits and deletes. */
class UndoRedoTest {

    @TempDir
    Path game;

    @Test
    void undoAndRedoWalkTheHistoryOfThisDimension() {
        Player player = Player.start(game);
        player.openWithModeOn();
        player.run("key 51", "press 400 200", "release 400 200");
        player.save("A");
        assertTrue(player.frame(0, 0).contains("text \"A\""));

        String undone = player.run("key 90 ctrl", "frame");
        assertTrue(!undone.contains("text \"A\"") && undone.contains("text \"Undone\""), undone);
        String redone = player.run("key 89 ctrl", "frame");
        assertTrue(redone.contains("text \"A\"") && redone.contains("text \"Redone\""), redone);
        assertFalse(player.run("key 90 ctrl", "frame").contains("text \"A\""));
        // Key 90 with ctrl and shift redoes, as key 89 with ctrl does.
        assertTrue(player.run("key 90 ctrl shift", "frame").contains("text \"A\""));
        // The band cell at 150,55 undoes and the one at 175,55 redoes.
        assertFalse(player.run("press 150 55", "frame").contains("text \"A\""));
        assertTrue(player.run("press 175 55", "frame").contains("text \"A\""));

        // An edit and a delete undo back to the memo as it was.
        player.run("key 53", "press 400 200", "key 259", "type B", "key 257 ctrl", "key 90 ctrl");
        assertTrue(player.frame(0, 0).contains("text \"A\""));
        player.run("key 52", "press 400 200", "release 400 200", "key 90 ctrl");
        assertTrue(player.frame(0, 0).contains("text \"A\""));

        // The memo must still be shown after leaving for the nether, returning and pressing undo
        // once more.
        player.run("dim the_nether", "dim overworld", "key 90 ctrl");
        String after = player.frame(0, 0);
        assertTrue(after.contains("text \"A\"") && after.contains("fill 146 47 166 67 #0FFFFFFF"), after);
    }
}
