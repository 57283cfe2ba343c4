// Host stand-in (stubs/): plays the part of Fabric's class of this name so the mod runs here; not Fabric's code.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;
import java.util.function.Function;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {

    /** After any screen is initialised. */
    public static final Event<AfterInit> AFTER_INIT = new Event<>(hs -> (client, screen, w, h) -> hs.forEach(l -> l.afterInit(client, screen, w, h)));

    private ScreenEvents() {
    }

    /** Fired when the screen is removed; belongs to that screen. */
    public static Event<Remove> remove(Screen screen) {
        return of(screen, Remove.class, hs -> s -> hs.forEach(h -> h.onRemove(s)));
    }

    /** The screen's own event of a type, made on first use and dropped when the screen is initialised. */
    @SuppressWarnings("unchecked")
    static <T> Event<T> of(Screen screen, Class<T> type, Function<List<T>, T> invokerOf) {
        return (Event<T>) screen.fabricEvents.computeIfAbsent(type, k -> new Event<>(invokerOf));
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface Remove {
        void onRemove(Screen screen);
    }
}
