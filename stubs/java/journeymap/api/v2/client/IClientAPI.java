// Host stand-in (stubs/): plays the part of the JourneyMap API's type of this name so the mod runs here; not JourneyMap's code.
package journeymap.api.v2.client;

import java.io.File;

import journeymap.api.v2.client.display.Overlay;

/** What the map offers plug-ins. */
public interface IClientAPI {

    void show(Overlay overlay);

    void remove(Overlay overlay);

    /** Removes every overlay of the mod. */
    void removeAll(String modId);

    String getWorldId();

    /** The mod's data folder for the current world. */
    File getDataPath(String modId);
}
