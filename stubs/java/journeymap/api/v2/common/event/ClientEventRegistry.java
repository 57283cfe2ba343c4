// Host stand-in (stubs/): plays the part of the JourneyMap API's type of this name so the mod runs here; not JourneyMap's code.
package journeymap.api.v2.common.event;

import journeymap.api.v2.client.event.DisplayUpdateEvent;
import journeymap.api.v2.client.event.MappingEvent;

public final class ClientEventRegistry {

    public static final RegistryEvent<MappingEvent> MAPPING_EVENT = new RegistryEvent<>();
    public static final RegistryEvent<DisplayUpdateEvent> DISPLAY_UPDATE_EVENT = new RegistryEvent<>();

    private ClientEventRegistry() {
    }
}
