/*
 * Saves a region and a line and checks the full-size map frame: shapes are drawn before any label,
 * and the stroke in progress is drawn half-opaque. Opening the map elsewhere, or with notes
 * hidden, leaves every memo out.
 */
package io.github.dorravik.mapscribble;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Memos and the stroke in progress on the fullscreen map. */
class RenderTest {

    @TempDir
    Path game;

    @Test
    void theMapDrawsShapesThenLabelsAndTheLiveStroke() {
        Player player = Player.start(game);
        player.openWithModeOn();
        player.drag(400, 150, 60, 50);
        player.save("Farm");
        // The press at (170, 75) picks the colour drawn as #FF5C9DFF for the line that follows.
        player.run("key 50", "press 170 75", "press 300 250", "drag 350 260", "drag 400 250", "release 400 250");
        player.save("Road");

        String frame = player.frame(0, 0);
        // The region dragged at GUI (400, 150), 60 by 50, is filled at twice those numbers, 800 to
        // 920 by 300 to 400, in translucent #4D.
        assertTrue(frame.contains("fill 800 300 920 400 #4DFF6E61 (at 400.0 150.0)"), frame);
        // Only the region gets a translucent fill; the line is drawn only in its opaque colour.
        assertTrue(frame.contains("#FFFF6E61 (at") && frame.contains("#FF5C9DFF (at") && !frame.contains("#4D5C9DFF"), frame);
        int lastShape = Math.max(frame.lastIndexOf("#FFFF6E61 (at"), frame.lastIndexOf("#FF5C9DFF (at"));
        assertTrue(frame.indexOf("text \"Farm\"") > lastShape && frame.indexOf("text \"Road\"") > lastShape, frame);

        player.run("key 49", "press 450 250", "drag 500 250", "drag 500 300");
        String live = player.frame(500, 300);
        // The unreleased stroke is drawn in the line colour at alpha 80, about half-opaque.
        assertTrue(live.contains("fill 0 -1 142 1 #805C9DFF (at 499.6 300.4)"), live);
        player.run("release 500 300", "key 256");

        // Opening the map with arguments 1000 1000 2 draws no memo shape in the frame.
        player.run("key 256", "map 1000 1000 2", "press 626 14");
        assertFalse(player.frame(0, 0).contains("(at"));
        player.run("key 256", "map", "press 626 14", "press 220 55");
        String hidden = player.frame(0, 0);
        assertFalse(hidden.contains("(at") || hidden.contains("Farm"), hidden);
    }
}
