// Host stand-in (stubs/): plays the part of Fabric's class of this name so the mod runs here; not Fabric's code.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;

/** Per-screen key events. */
public final class ScreenKeyboardEvents {

    private ScreenKeyboardEvents() {
    }

    /** Before a key press reaches the screen; any false stops it. */
    public static Event<AllowKeyPress> allowKeyPress(Screen screen) {
        return ScreenEvents.of(screen, AllowKeyPress.class, hs -> (s, e) -> hs.stream().allMatch(h -> h.allowKeyPress(s, e)));
    }

    @FunctionalInterface
    public interface AllowKeyPress {
        boolean allowKeyPress(Screen screen, KeyEvent event);
    }
}
