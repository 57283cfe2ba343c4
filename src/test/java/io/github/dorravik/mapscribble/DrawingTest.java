/*
 * Draws regions, lines and text labels on a started map and checks both the note dialog and the
 * memo JSON written for each, in four ordered tests that share one static game folder and Player.
 * Block coordinates follow Player's mapping, where GUI (320, 180) is block (0, 0). For example,
 * the 60 by 50 drag from (400, 150) becomes the region (80, -30) to (140, 20). Each memo-file
 * check comes after a 1500 ms sleep because writes are delayed, and each later test relies on the
 * tool and dialog state left by the one before it.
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

/** Drawing regions and lines, placing labels, and the note dialog. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DrawingTest {

    @TempDir
    static Path game;
    static Player player;

    @Test
    @Order(1)
    void aDraggedRegionBecomesAMemo() throws Exception {
        player = Player.start(game);
        player.openWithModeOn();
        assertTrue(player.drag(400, 150, 60, 50).contains("screen \"New area note\""));
        String saved = player.save("Farm");
        assertTrue(saved.contains("overlay show \"Farm\" [Minimap]") && saved.contains("screen \"Map\""), saved);
        player.run("sleep 1500");
        // The rectangle's corners are stored in drag order, converted by subtracting 320 from x
        // and 180 from z.
        assertTrue(player.memos("minecraft__overworld").contains("\"kind\":\"REGION\",\"points\":[[80.0,-30.0],[140.0,-30.0],[140.0,20.0],[80.0,20.0]]"));

        // A 2 by 2 drag opens no dialog and instead leaves a notice in the hint line.
        String tiny = player.drag(500, 150, 2, 2) + player.frame(0, 0);
        assertFalse(tiny.contains("screen"), tiny);
        assertTrue(tiny.contains("text \"Too small to be an area\""), tiny);
        // The right button is left to the map: it draws nothing.
        assertFalse(player.run("press 400 150 1", "drag 460 150", "drag 460 200", "release 400 200 1").contains("screen"));
    }

    @Test
    @Order(2)
    void aDraggedLineBecomesAMemo() throws Exception {
        // Key 50 selects the line tool; the points map to blocks (-20, 70), (5, 70), (30, 70) and
        // (80, 80).
        player.run("key 50", "press 300 250", "drag 325 250", "drag 350 250", "drag 400 260");
        assertTrue(player.run("release 400 260").contains("screen \"New line note\""));
        player.run("key 257 ctrl", "sleep 1500");
        // The stroke is simplified: the point on the straight run is dropped.
        assertTrue(player.memos("minecraft__overworld").contains("\"kind\":\"LINE\",\"points\":[[-20.0,70.0],[30.0,70.0],[80.0,80.0]]"));

        // A press and release at the same point makes no line and opens no dialog.
        assertFalse(player.run("press 500 300", "release 500 300").contains("screen"));
        assertTrue(player.frame(0, 0).contains("text \"Too short: drag to draw\""));
    }

    @Test
    @Order(3)
    void aTextLabelNeedsText() throws Exception {
        // The layout is built for a new TEXT memo on a 640-wide screen, so the computed Save
        // button point matches the dialog that key 51 opens.
        EditLayout layout = new EditLayout(MemoKind.TEXT, false, 360);
        int saveX = layout.panelX(640) + layout.saveX() + 5;
        int saveY = layout.panelY() + layout.buttonsY() + 5;
        assertTrue(player.run("key 51", "press 550 300", "release 550 300").contains("screen \"New text label\""));
        assertTrue(player.frame(0, 0).contains("text \"A text label needs some text\""));
        // With the text still empty, neither Ctrl+Enter nor the Save button closes the dialog, so
        // no screen change is printed.
        assertFalse(player.run("key 257 ctrl", "press " + saveX + " " + saveY).contains("screen"));
        assertTrue(player.run("type Mine", "press " + saveX + " " + saveY).contains("screen \"Map\""));
        player.run("sleep 1500");
        // The click at GUI (550, 300) becomes block (230, 120).
        assertTrue(player.memos("minecraft__overworld").contains("\"kind\":\"TEXT\",\"points\":[[230.0,120.0]]"));
    }

    @Test
    @Order(4)
    void theNoteDialogSetsTheStyleAndItBecomesTheDefault() throws Exception {
        EditLayout layout = new EditLayout(MemoKind.REGION, false, 360);
        int px = layout.panelX(640);
        int py = layout.panelY();
        String swatchY = " " + (py + layout.swatchY() + 8);
        String row1 = " " + (py + layout.cycleRow1Y() + 5);
        player.run("key 49");
        player.drag(400, 250, 60, 50);
        // The press at px + 7 + 5 * 18 + 8 hits the sixth colour swatch, taking an 18-pixel step
        // per swatch, and the row presses cycle the fill, text size and minimap settings.
        String chosen = player.run("press " + (px + 7 + 5 * 18 + 8) + swatchY, "key 262", "key 262", "key 263",
                "press " + (px + 20) + row1, "press " + (px + 130) + row1,
                "press " + (px + 20) + " " + (py + layout.cycleRow2Y() + 5), "frame");
        assertTrue(chosen.contains("\"Color: Purple\"") && chosen.contains("\"Fill: Strong\"")
                && chosen.contains("\"Text size: Large\"") && chosen.contains("\"Minimap: Hidden\""), chosen);
        // A plain Enter (key 257) adds a line break in the text box, and only Ctrl+Enter saves,
        // which is why the stored text is "Lake\nshore".
        String saved = player.run("press " + (px + 20) + " " + (py + layout.boxY() + 5), "type Lake", "key 257", "type shore", "key 257 ctrl");
        // With the minimap setting Hidden, saving shows no overlay.
        assertFalse(saved.contains("overlay show"), saved);
        player.run("sleep 1500");
        assertTrue(player.memos("minecraft__overworld").contains(
                "\"color\":\"#C584FF\",\"width\":2,\"fillOpacity\":0.5,\"text\":\"Lake\\nshore\",\"textScale\":2.0,\"onMinimap\":false"));

        // A new region's dialog opens with the style saved last, not the original defaults.
        player.drag(300, 250, 60, 50);
        String next = player.frame(0, 0);
        assertTrue(next.contains("\"Color: Purple\"") && next.contains("\"Fill: Strong\"")
                && next.contains("\"Text size: Large\"") && next.contains("\"Minimap: Hidden\""), next);
        // Key 256 closes the dialog without saving and reports the note as discarded.
        assertTrue(player.run("key 256").contains("screen \"Map\""));
        assertTrue(player.frame(0, 0).contains("text \"Note discarded\""));
        player.drag(500, 150, 2, 2);
        player.drag(300, 250, 60, 50);
        int cancelX = px + layout.cancelX() + 5;
        // The Cancel button discards the note in the same way as key 256.
        assertTrue(player.run("press " + cancelX + " " + (py + layout.buttonsY() + 5)).contains("screen \"Map\""));
        assertTrue(player.frame(0, 0).contains("text \"Note discarded\""));
        player.run("sleep 1500");
        // Both discarded regions began at GUI (300, 250), which is block (-20, 70), so no region
        // starting at x -20 may be in the file.
        assertFalse(player.memos("minecraft__overworld").contains("\"kind\":\"REGION\",\"points\":[[-20.0"));
    }
}
