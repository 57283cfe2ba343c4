// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.level.Level;

/** The client: its font, GUI, level, window, task queue and screen switching. */
public final class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final Gui gui = new Gui();
    /** The world the player is in; null outside one. */
    public Level level;

    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** Queues a task for the client thread; it runs at the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Removes the shown screen (firing its remove event), then initialises the new one; null closes. */
    public void setScreen(Screen screen) {
        Screen old = gui.screen();
        if (old != null) {
            ScreenEvents.remove(old).invoker().onRemove(old);
        }
        gui.setScreen(screen);
        if (screen != null) {
            screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Host: one client tick, then the queued tasks. */
    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }
}
