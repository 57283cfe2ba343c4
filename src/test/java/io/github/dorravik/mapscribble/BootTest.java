/*
 * Boots the mod once and runs four ordered tests that share one static game folder and Player, so
 * each test depends on the state the one before it left. The tests check that ScribbleSession.add
 * is ignored before a session exists, that boot registers the keys and the map button, and that a
 * preferences file written before boot sets the band and the note dialog. They also check that a
 * band change is written back, and that add puts a label on the current map that is still in the
 * memo file after quitting.
 */
package io.github.dorravik.mapscribble;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.dorravik.mapscribble.draw.ScribbleSession;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.input.KeyEvent;

/** The start: entrypoints, keys, preferences restored and saved, and ScribbleSession.add. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BootTest {

    @TempDir
    static Path game;
    static Player player;

    @Test
    @Order(1)
    void addBeforeAnySessionDoesNothing() {
        // No Player has started yet, so there is no controller to take the label, and order 2 also
        // checks that the label never reaches the band frame.
        ScribbleSession.add(Player.label("Too early", 5, 5));
        assertNull(ScribbleSession.controller());
    }

    @Test
    @Order(2)
    void bootRegistersKeysWiresTheMapAndRestoresPreferences() throws Exception {
        Path prefs = game.resolve("config/mapscribble-ui.json");
        Files.createDirectories(prefs.getParent());
        // The file must exist before Player.start for these values to be restored; color 6069759
        // is 0x5C9DFF, which the band later draws as #FF5C9DFF.
        Files.writeString(prefs, "{\"tool\":\"LINE\",\"color\":6069759,\"width\":3,\"fillOpacity\":0.5,"
                + "\"textScale\":2.0,\"onMinimap\":false}");
        player = Player.start(game);

        assertTrue(KeyMapping.ALL.get("key.mapscribble.toggle_mode").isUnbound());
        String[] tools = {"enclose", "line", "text", "eraser", "edit"};
        // Key codes 49 to 53 match the five tools in array order, so 49 selects enclose and 53
        // selects edit.
        for (int i = 0; i < tools.length; i++) {
            assertTrue(KeyMapping.ALL.get("mapscribble.tool." + tools[i]).matches(new KeyEvent(49 + i, 0)));
        }

        String map = player.run("map", "frame");
        assertTrue(map.contains("blit mapscribble:textures/gui/toggle.png"), map);
        assertFalse(map.contains("MISSING"), map);
        // GUI point (626, 14) is the map's mode toggle; the LINE tool restored from the file sets
        // the hint text.
        String band = player.run("press 626 14", "move 400 300", "frame");
        assertTrue(band.contains("text \"Drag to draw a line\""), band);
        // Width 3 selected, drawn in the restored blue.
        assertTrue(band.contains("fill 75 70 95 84 #FF2E7DD7") && band.contains("#FF5C9DFF"), band);
        assertFalse(band.contains("Too early") || band.contains("\"mapscribble."), band);

        // A line drawn with the restored tool opens the note dialog, whose rows show textScale 2.0
        // as Large and onMinimap false as Hidden.
        String dialog = player.run("press 400 200", "drag 450 200", "release 450 200", "frame");
        assertTrue(dialog.contains("Text size: Large") && dialog.contains("Minimap: Hidden"), dialog);
        assertFalse(dialog.contains("\"mapscribble.") || dialog.contains("\"gui."), dialog);
        player.run("key 256");
    }

    @Test
    @Order(3)
    void aChangeIsWrittenToThePreferences() throws Exception {
        // GUI point (40, 55) is the enclose button; the preferences file already holds the new
        // tool without any sleep.
        player.run("press 40 55");
        assertTrue(Files.readString(game.resolve("config/mapscribble-ui.json")).contains("\"tool\":\"ENCLOSE\""));
    }

    @Test
    @Order(4)
    void addPutsTheMemoOnTheCurrentMap() throws Exception {
        ScribbleSession.add(Player.label("Signpost", 80, 20));
        assertTrue(player.frame(500, 300).contains("text \"Signpost\""));
        // Quitting writes the memo file, so the label at block (80, 20) can be read back without
        // waiting for the delayed write.
        player.host.quit();
        assertTrue(player.memos("minecraft__overworld").contains("Signpost"));
    }
}
