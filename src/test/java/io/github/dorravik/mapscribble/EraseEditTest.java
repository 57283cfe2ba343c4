/*
 * Saves two regions on a started map, the named Farm and an untitled one, then checks the hover
 * tooltip, the edit dialog and the eraser, in three ordered tests that share one static game
 * folder and Player. Later tests rely on the memos and the tool left by earlier ones.
 */
package io.github.dorravik.mapscribble;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.dorravik.mapscribble.model.MemoKind;
import io.github.dorravik.mapscribble.ui.EditLayout;

import java.nio.file.Path;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The hover tooltip, editing and erasing. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EraseEditTest {

    @TempDir
    static Path game;
    static Player player;

    @Test
    @Order(1)
    void theTooltipNamesTheMemoUnderThePointer() {
        player = Player.start(game);
        player.openWithModeOn();
        player.drag(400, 150, 60, 50);
        player.save("Farm");
        player.drag(300, 250, 60, 50);
        // Ctrl+Enter saves the second region with no text, and key 52 then picks the eraser.
        player.run("key 257 ctrl", "key 52");
        assertTrue(player.frame(430, 175).contains("tooltip 430 175 \"Erase: Farm\""));
        // Switching to the edit tool (key 53) prints nothing.
        assertTrue(player.run("key 53").isEmpty());
        // GUI x 461 is one pixel right of Farm's edge at 460, yet the tooltip still names Farm.
        assertTrue(player.frame(461, 175).contains("tooltip 461 175 \"Edit: Farm\""));
        assertTrue(player.frame(330, 275).contains("\"Edit: Untitled area\""));
        assertFalse(player.frame(550, 100).contains("tooltip"));
    }

    @Test
    @Order(2)
    void editingSavesCancelsOrDeletes() throws Exception {
        String opened = player.run("press 430 175", "frame");
        assertTrue(opened.contains("screen \"Edit area note\"") && opened.contains("text \"Farm\" 211"), opened);
        // Four presses of key 259 clear the four letters of Farm before Barn is typed.
        player.run("key 259", "key 259", "key 259", "key 259", "type Barn", "key 257 ctrl", "sleep 1500");
        assertTrue(player.frame(0, 0).contains("text \"Barn\""));
        assertTrue(player.memos("minecraft__overworld").contains("Barn") && !player.memos("minecraft__overworld").contains("Farm"));

        // Key 256 in the edit dialog leaves the existing memo unchanged and, unlike a new note,
        // reports no discard.
        player.run("press 430 175", "type !!!", "key 256");
        String kept = player.frame(0, 0);
        assertTrue(kept.contains("text \"Barn\"") && !kept.contains("Barn!!!") && !kept.contains("Note discarded"), kept);

        // The true flag builds the layout of an existing memo, whose button row includes Delete.
        EditLayout layout = new EditLayout(MemoKind.REGION, true, 360);
        String delete = "press " + (layout.panelX(640) + layout.deleteX() + 5) + " " + (layout.panelY() + layout.buttonsY() + 5);
        assertTrue(player.run("press 430 175", delete).contains("screen \"Map\""));
        String gone = player.frame(0, 0);
        assertTrue(!gone.contains("Barn") && gone.contains("text \"Note deleted\""), gone);
    }

    @Test
    @Order(3)
    void erasingRemovesTheMemoUnderThePointer() {
        player.run("key 52", "press 330 275", "release 330 275");
        String erased = player.frame(0, 0);
        // The untitled area's translucent fill colour is gone from the frame once it is erased.
        assertTrue(erased.contains("text \"Note deleted\"") && !erased.contains("#4DFF6E61"), erased);
        player.run("press 330 275", "release 330 275");
        assertTrue(player.frame(0, 0).contains("text \"No note there\""));
        player.run("key 50", "press 300 320", "drag 400 320", "release 400 320");
        player.save("Path");
        // The press is 2 pixels below the line drawn at y 320 and still erases it.
        player.run("key 52", "press 350 322", "release 350 322");
        assertFalse(player.frame(0, 0).contains("Path"));

        player.run("key 49");
        player.drag(500, 250, 40, 40);
        player.save("Pond");
        // The eraser click on Pond while notes are hidden picks nothing; the second press at (220,
        // 55) shows the notes again, with Pond still there.
        player.run("key 52", "press 220 55", "press 520 270", "release 520 270", "press 220 55");
        String hidden = player.frame(0, 0);
        assertTrue(hidden.contains("text \"Show notes to pick one\"") && hidden.contains("text \"Pond\""), hidden);
    }
}
