// Host stand-in (stubs/): plays the part of the JourneyMap API's type of this name so the mod runs here; not JourneyMap's code.
package journeymap.api.v2.client;

/** A client plug-in, handed the API once at start. */
public interface IClientPlugin {

    void initialize(IClientAPI api);

    String getModId();
}
