// Host stand-in (stubs/): plays the part of Fabric's class of this name so the mod runs here; not Fabric's code.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientLifecycleEvents {

    public static final Event<ClientStopping> CLIENT_STOPPING =
            new Event<>(hs -> client -> hs.forEach(h -> h.onClientStopping(client)));

    private ClientLifecycleEvents() {
    }

    @FunctionalInterface
    public interface ClientStopping {
        void onClientStopping(Minecraft client);
    }
}
