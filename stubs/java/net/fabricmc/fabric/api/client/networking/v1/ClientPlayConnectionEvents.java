// Host stand-in (stubs/): plays the part of Fabric's class of this name so the mod runs here; not Fabric's code.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

/** Joining and leaving a world; there is no network here, so handler and sender are null. */
public final class ClientPlayConnectionEvents {

    public static final Event<Join> JOIN =
            new Event<>(hs -> (handler, sender, client) -> hs.forEach(h -> h.onPlayReady(handler, sender, client)));
    public static final Event<Disconnect> DISCONNECT =
            new Event<>(hs -> (handler, client) -> hs.forEach(h -> h.onPlayDisconnect(handler, client)));

    private ClientPlayConnectionEvents() {
    }

    @FunctionalInterface
    public interface Join {
        void onPlayReady(Object handler, Object sender, Minecraft client);
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(Object handler, Minecraft client);
    }
}
