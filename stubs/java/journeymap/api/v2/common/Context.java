// Host stand-in (stubs/): plays the part of the JourneyMap API's type of this name so the mod runs here; not JourneyMap's code.
package journeymap.api.v2.common;

public interface Context {

    /** The map views. */
    enum UI {
        Fullscreen,
        Minimap
    }
}
