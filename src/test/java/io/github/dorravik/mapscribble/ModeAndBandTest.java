/*
 * Switches the scribble mode on and off, then works the tool band, in four ordered tests that
 * share one static game folder and Player. BAND is the band's background fill, present only while
 * the mode is on, and "fill 616 4 636 24" is the 20-pixel highlight around the toggle at (626,
 * 14). The band's buttons sit at fixed GUI points: (60, 55) line, (85, 75) a width, (170, 75) a
 * colour, (220, 55) visibility. Later tests rely on the tool and key bindings set by earlier ones.
 */
package io.github.dorravik.mapscribble;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The scribble mode and the tool band. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ModeAndBandTest {

    static final String BAND = "fill 28 44 236 101 #CC101418";

    @TempDir
    static Path game;
    static Player player;

    @Test
    @Order(1)
    void theModeTurnsOnAndOffByButtonAndBoundKey() {
        player = Player.start(game);
        player.run("map");
        assertFalse(player.frame(300, 300).contains(BAND));
        String on = player.run("press 626 14", "frame");
        assertTrue(on.contains(BAND) && on.contains("fill 616 4 636 24 #FF2E7DD7"), on);
        assertTrue(on.contains("tooltip 626 14 \"Scribble mode: on\""), on);
        assertFalse(player.run("press 626 14", "frame").contains(BAND));

        // The toggle key starts unbound, so key 81 does nothing until it is bound; the host then
        // shows the binding as Q.
        assertFalse(player.run("key 81", "frame").contains(BAND));
        assertTrue(player.run("bind key.mapscribble.toggle_mode 81").contains("bind MapScribble / Toggle scribble mode = Q"));
        String byKey = player.run("key 81", "frame");
        assertTrue(byKey.contains(BAND) && byKey.contains("fill 616 4 636 24 #FF2E7DD7"), byKey);

        // Leaving the mode cancels the stroke in progress.
        player.run("press 400 150", "drag 450 150", "drag 450 200", "key 81");
        String released = player.run("release 400 200", "key 81", "frame");
        assertFalse(released.contains("screen") || released.contains("#FFFF6E61 (at"), released);
    }

    @Test
    @Order(2)
    void theBandSetsToolsWidthsColoursAndVisibility() {
        assertTrue(player.run("press 60 55", "frame").contains("text \"Drag to draw a line\""));
        assertTrue(player.run("key 51", "frame").contains("text \"Click to place a text label\""));
        // The width highlight matches the one BootTest expects for width 3; the preview bar spans
        // y 75 to 78, 3 pixels, in the chosen colour.
        String styled = player.run("press 85 75", "press 170 75", "frame");
        assertTrue(styled.contains("fill 75 70 95 84 #FF2E7DD7") && styled.contains("fill 79 75 91 78 #FF5C9DFF"), styled);
        String hidden = player.run("press 220 55", "frame");
        assertTrue(hidden.contains("tool/hidden.png") && hidden.contains("text \"Notes are hidden\""), hidden);
        assertTrue(player.run("press 220 55", "frame").contains("tool/visible.png"));
    }

    @Test
    @Order(3)
    void toolTooltipsNameTheBoundKey() {
        assertTrue(player.frame(60, 55).contains("\"Line (2)\" \"Draw an open line\""));
        // Binding to -1 clears the key, and the tooltip then drops the key suffix.
        player.run("bind mapscribble.tool.line -1");
        assertTrue(player.frame(60, 55).contains("tooltip 60 55 \"Line\" \"Draw an open line\""));
        player.run("bind mapscribble.tool.line 66");
        assertTrue(player.frame(60, 55).contains("\"Line (B)\""));
        // The undo tooltip names its shortcut and, with no memo saved in this game, says there is
        // nothing to undo.
        assertTrue(player.frame(150, 55).contains("\"Undo (Ctrl+Z)\" \"Nothing to undo\""));
        assertTrue(player.frame(120, 77).contains("\"Color: Orange\""));
    }

    @Test
    @Order(4)
    void aNoticeFadesFromTheHintLine() {
        player.run("key 52", "press 400 300", "release 400 300");
        // The eraser click on empty map posts a notice in the hint line at full white.
        assertTrue(player.frame(0, 0).contains("text \"No note there\" 31 88 #FFFFFFFF"));
        player.run("sleep 3600");
        String fading = player.frame(0, 0);
        // After 3600 ms the alpha byte must be below F0 while the colour stays white, and 400 ms
        // later the notice has given way to the tool's hint.
        assertTrue(fading.matches("(?s).*text \"No note there\" 31 88 #[0-E][0-9A-F]FFFFFF.*"), fading);
        player.run("sleep 400");
        assertTrue(player.frame(0, 0).contains("text \"Click a note to erase it\""));
    }
}
