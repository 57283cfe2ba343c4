/*
 * Saves a region, a line and a text label, and checks the minimap overlay commands the host prints
 * for each as memos are saved, edited, hidden and moved between dimensions. A line gets two
 * overlays with the same order number, one with empty text and one with the memo text. A memo
 * whose minimap setting is turned off in the dialog gets no overlay.
 */
package io.github.dorravik.mapscribble;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.dorravik.mapscribble.model.MemoKind;
import io.github.dorravik.mapscribble.ui.EditLayout;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Memos marked for the minimap are overlays there, following edits, visibility and the dimension. */
class MinimapTest {

    @TempDir
    Path game;

    @Test
    void minimapOverlaysFollowTheMemos() {
        Player player = Player.start(game);
        player.openWithModeOn();
        player.drag(400, 150, 60, 50);
        // The first memo gets order 1, and its overlay carries the region's 4 corner points in the
        // overworld.
        assertTrue(player.save("Farm").contains("overlay show \"Farm\" [Minimap] order 1 4 points in minecraft:overworld"));
        player.run("key 50", "press 300 250", "drag 350 260", "drag 400 250", "release 400 250");
        String road = player.save("Road");
        assertTrue(road.contains("overlay show \"\" [Minimap] order 2") && road.contains("overlay show \"Road\" [Minimap] order 2"), road);

        EditLayout layout = new EditLayout(MemoKind.TEXT, false, 360);
        String minimapCycle = "press " + (layout.panelX(640) + EditLayout.CYCLE_RIGHT_X + 5) + " " + (layout.panelY() + layout.cycleRow1Y() + 5);
        // The press at CYCLE_RIGHT_X on the first cycle row switches the label's minimap setting
        // off, and the press at boxY puts focus back in the text box before the text is typed.
        player.run("key 51", "press 500 300", "release 500 300", minimapCycle, "press 300 " + (layout.panelY() + layout.boxY() + 5));
        assertFalse(player.save("Secret").contains("overlay"));

        String edited = player.run("key 53", "press 430 175", "type !", "key 257 ctrl");
        // An edit removes the old overlay and shows a new one that carries the new text.
        assertTrue(edited.contains("overlay remove \"Farm\"") && edited.contains("overlay show \"Farm!\""), edited);

        String hidden = player.run("press 220 55");
        assertTrue(hidden.contains("overlay remove \"Farm!\"") && hidden.contains("overlay remove \"Road\""), hidden);
        assertTrue(player.run("press 220 55").contains("overlay show \"Farm!\""));

        // Leaving the dimension removes its overlays, and coming back shows them again.
        assertTrue(player.run("dim the_nether").contains("overlay remove \"Farm!\""));
        assertTrue(player.run("dim overworld").contains("overlay show \"Farm!\""));
    }
}
