// Host stand-in (stubs/): plays the part of Fabric's class of this name so the mod runs here; not Fabric's code.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {

    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(hs -> client -> hs.forEach(h -> h.onEndTick(client)));

    private ClientTickEvents() {
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}
