/*
 * Checks that memo files are kept per world and per dimension: the memos of each dimension are
 * loaded on join, switched by the dimension command, and rechecked when the level changes with no
 * event. It also checks that writes are delayed and replace the file whole, and that they are
 * flushed on disconnect and on client stop. Both files are seeded before start, so the memo folder
 * begins with two files, and the file count check relies on that.
 */
package io.github.dorravik.mapscribble;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Memo files per world and dimension: load, switch, recheck, debounced atomic writes, flushes. */
class MemoFilesTest {

    @TempDir
    Path game;

    @Test
    void memoFilesFollowTheWorldAndDimension() throws Exception {
        Player.seed(game, "minecraft__overworld", Player.label("Old camp", 10, 10));
        Player.seed(game, "minecraft__the_nether", Player.label("Fortress", 10, 10));
        Player player = Player.start(game);
        player.openWithModeOn();
        assertTrue(player.frame(0, 0).contains("\"Old camp\""));

        player.run("key 256", "dim the_nether", "map");
        String nether = player.frame(0, 0);
        assertTrue(nether.contains("\"Fortress\"") && !nether.contains("Old camp"), nether);

        // The level changes with no mapping event; showing the map rechecks and switches.
        player.run("key 256");
        // Setting the level field directly fires no dimension event; opening the map afterwards
        // must still load the overworld memos.
        Minecraft.getInstance().level = new Level(ResourceKey.create(Identifier.parse("dimension"), Identifier.parse("overworld")));
        player.run("map");
        assertTrue(player.frame(0, 0).contains("\"Old camp\""));

        // Debounced: nothing is written at once, then the file is replaced whole, with no temporary left.
        player.run("key 51", "press 400 200", "release 400 200");
        player.save("Well");
        // Right after saving, the file does not yet hold the new memo; it only appears after the
        // 1500 ms sleep below.
        assertFalse(player.memos("minecraft__overworld").contains("Well"));
        player.run("sleep 1500");
        assertTrue(player.memos("minecraft__overworld").contains("Well"));
        try (Stream<Path> files = Files.list(player.memoFile("minecraft__overworld").getParent())) {
            // The two files are the seeded overworld and nether files; a third entry would be a
            // temporary file left behind by the write.
            assertEquals(2, files.count());
        }

        player.run("press 400 250", "release 400 250");
        player.save("Gate");
        // Disconnecting writes pending changes at once, so Gate is in the file with no sleep.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, Minecraft.getInstance());
        assertTrue(player.memos("minecraft__overworld").contains("Gate"));

        player.run("press 400 300", "release 400 300");
        player.save("Tower");
        // Client stop also flushes, and it stops the delayed writer.
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(Minecraft.getInstance());
        assertTrue(player.memos("minecraft__overworld").contains("Tower"));
        // The writer has stopped: a later change is written at once, on the caller.
        player.run("press 450 300", "release 450 300");
        player.save("Late");
        assertTrue(player.memos("minecraft__overworld").contains("Late"));
    }
}
