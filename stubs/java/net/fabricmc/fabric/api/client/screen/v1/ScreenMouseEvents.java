// Host stand-in (stubs/): plays the part of Fabric's class of this name so the mod runs here; not Fabric's code.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

/** Per-screen mouse events. */
public final class ScreenMouseEvents {

    private ScreenMouseEvents() {
    }

    /** Before a press reaches the screen; any false stops it. */
    public static Event<AllowMouseClick> allowMouseClick(Screen screen) {
        return ScreenEvents.of(screen, AllowMouseClick.class, hs -> (s, e) -> hs.stream().allMatch(h -> h.allowMouseClick(s, e)));
    }

    /** After the screen handled a release; each listener passes on whether it was consumed. */
    public static Event<AfterMouseRelease> afterMouseRelease(Screen screen) {
        return ScreenEvents.of(screen, AfterMouseRelease.class, hs -> (s, e, consumed) -> {
            for (AfterMouseRelease h : hs) {
                consumed = h.afterMouseRelease(s, e, consumed);
            }
            return consumed;
        });
    }

    @FunctionalInterface
    public interface AllowMouseClick {
        boolean allowMouseClick(Screen screen, MouseButtonEvent event);
    }

    @FunctionalInterface
    public interface AfterMouseRelease {
        boolean afterMouseRelease(Screen screen, MouseButtonEvent event, boolean consumed);
    }
}
