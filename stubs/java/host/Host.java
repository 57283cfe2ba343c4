// Host program (stubs/): plays Minecraft's, Fabric's and JourneyMap's part so the mod runs here.
package host;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.client.event.MappingEvent;
import journeymap.api.v2.common.JourneyMapPlugin;
import journeymap.api.v2.common.event.ClientEventRegistry;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Boots the mods named by fabric.mod.json as Fabric and JourneyMap do, joins a world in
 * {@code minecraft:overworld}, then plays one command a line from standard input, each followed by
 * a client tick. Coordinates are GUI pixels; the window is 1280x720 at GUI scale 2.
 */
public final class Host {

    public static final String WORLD_ID = "host-world";

    private final Path gameDir;
    private final PrintStream out;
    private final Minecraft mc = Minecraft.getInstance();
    private ResourceKey<Level> dimension;
    private int mouseX;
    private int mouseY;
    private int button = 0;

    public Host(Path gameDir, PrintStream out) {
        this.gameDir = gameDir;
        this.out = out;
    }

    /** {@code [gameDir]} (default {@code run}); commands from standard input. */
    public static void main(String[] args) throws IOException {
        Host host = new Host(Path.of(args.length > 0 ? args[0] : "run"), System.out);
        host.boot();
        host.join();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && host.command(line); ) {
            // one command a line
        }
        host.quit();
    }

    /** Calls the {@code client} entrypoints, then the {@code journeymap} plug-ins with the API. */
    public void boot() {
        FabricLoader loader = FabricLoader.getInstance();
        loader.setGameDir(gameDir);
        for (ClientModInitializer mod : loader.getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        HostApi api = new HostApi(gameDir, out);
        for (IClientPlugin plugin : loader.getEntrypoints("journeymap", IClientPlugin.class)) {
            if (!plugin.getClass().isAnnotationPresent(JourneyMapPlugin.class)) {
                throw new IllegalStateException(plugin.getClass() + " lacks @JourneyMapPlugin");
            }
            plugin.initialize(api);
        }
    }

    /** Joins a world in the overworld: Fabric's JOIN, then JourneyMap's MAPPING_STARTED. */
    public void join() {
        enter("overworld");
        // JOIN gets null for the network handler and packet sender here, where Fabric passes the
        // client's connection listener and packet sender. DISCONNECT below likewise gets a null
        // handler.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(null, null, mc);
        mapping(MappingEvent.Stage.MAPPING_STARTED);
    }

    /** Leaves: DISCONNECT, MAPPING_STOPPED, then CLIENT_STOPPING. */
    public void quit() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, mc);
        mapping(MappingEvent.Stage.MAPPING_STOPPED);
        mc.level = null;
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(mc);
    }

    /** The player is now in the dimension's level. */
    private void enter(String dimensionId) {
        dimension = ResourceKey.create(Identifier.parse("dimension"), Identifier.parse(dimensionId));
        mc.level = new Level(dimension);
    }

    private void mapping(MappingEvent.Stage stage) {
        ClientEventRegistry.MAPPING_EVENT.fire(new MappingEvent(stage, dimension, WORLD_ID));
    }

    /** Plays one command line, then ticks once; false for {@code quit}. */
    public boolean command(String line) {
        String[] a = line.trim().split("\\s+");
        if (line.isBlank() || a[0].startsWith("#")) {
            return true;
        }
        Screen before = mc.gui.screen();
        switch (a[0]) {
            case "map" -> mc.setScreen(new FullscreenMap(number(a, 1, 0), number(a, 2, 0), number(a, 3, 2)));
            case "press", "drag", "release", "move" -> mouse(a[0], (int) number(a, 1, 0), (int) number(a, 2, 0), (int) number(a, 3, a[0].equals("press") ? 0 : button));
            case "key" -> key(Integer.parseInt(a[1]), List.of(a).contains("ctrl"), List.of(a).contains("shift"));
            case "type" -> line.trim().substring(4).trim().chars().forEach(c -> {
                if (mc.gui.screen() != null) {
                    mc.gui.screen().charTyped((char) c);
                }
            });
            case "frame" -> frame();
            case "bind" -> bind(a[1], Integer.parseInt(a[2]));
            case "dim" -> {
                mapping(MappingEvent.Stage.MAPPING_STOPPED);
                enter(a[1]);
                mapping(MappingEvent.Stage.MAPPING_STARTED);
            }
            case "resize" -> {
                mc.getWindow().setSize(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
                if (mc.gui.screen() != null) {
                    mc.gui.screen().resize(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
                }
            }
            case "sleep" -> sleep(Long.parseLong(a[1]));
            case "quit" -> {
                return false;
            }
            default -> out.println("unknown command: " + line);
        }
        // Each command ticks the client exactly once, where the game ticks on its own clock. Only
        // sleep ticks repeatedly, about every 50 ms.
        mc.tick();
        Screen after = mc.gui.screen();
        if (after != before) {
            out.println("screen " + (after == null ? "none" : "\"" + after.getTitle().getString() + "\""));
        }
        return true;
    }

    private static double number(String[] a, int i, double fallback) {
        return a.length > i ? Double.parseDouble(a[i]) : fallback;
    }

    private void mouse(String kind, int x, int y, int pressed) {
        mouseX = x;
        mouseY = y;
        Screen screen = mc.gui.screen();
        if (screen == null) {
            return;
        }
        MouseButtonEvent event = new MouseButtonEvent(x, y, pressed);
        switch (kind) {
            case "press" -> {
                button = pressed;
                if (ScreenMouseEvents.allowMouseClick(screen).invoker().allowMouseClick(screen, event)) {
                    screen.mouseClicked(event);
                }
            }
            case "drag" -> screen.mouseDragged(event);
            case "release" -> {
                boolean consumed = screen.mouseReleased(event);
                ScreenMouseEvents.afterMouseRelease(screen).invoker().afterMouseRelease(screen, event, consumed);
            }
            default -> {
            }
        }
    }

    private void key(int code, boolean ctrl, boolean shift) {
        Screen screen = mc.gui.screen();
        if (screen == null) {
            return;
        }
        InputConstants.setHeld(ctrl ? Set.of(341) : Set.of());
        KeyEvent event = new KeyEvent(code, (ctrl ? KeyEvent.MOD_CONTROL : 0) | (shift ? KeyEvent.MOD_SHIFT : 0));
        if (ScreenKeyboardEvents.allowKeyPress(screen).invoker().allowKeyPress(screen, event)) {
            screen.keyPressed(event);
        }
        InputConstants.setHeld(Set.of());
    }

    private void frame() {
        Screen screen = mc.gui.screen();
        if (screen == null) {
            out.println("frame: no screen");
            return;
        }
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        screen.extractRenderState(g, mouseX, mouseY, 0f);
        out.println("frame at " + mouseX + " " + mouseY);
        g.calls().forEach(call -> out.println("  " + call));
    }

    private void bind(String name, int code) {
        KeyMapping mapping = KeyMapping.ALL.get(name);
        if (mapping == null) {
            out.println("no key mapping " + name);
            return;
        }
        mapping.setKey(code);
        out.println("bind " + Component.translatable(mapping.getCategory().translationKey()).getString() + " / "
                + Component.translatable(name).getString() + " = " + mapping.getTranslatedKeyMessage().getString());
    }

    private void sleep(long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            try {
                Thread.sleep(Math.min(50, Math.max(1, end - System.currentTimeMillis())));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            mc.tick();
        }
    }
}
