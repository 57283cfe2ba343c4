// Host stand-in (stubs/): plays the part of the JourneyMap API's type of this name so the mod runs here; not JourneyMap's code.
package journeymap.api.v2.client.fullscreen;

/** A button on the fullscreen map's bar. */
public interface IThemeButton {

    /** Null for a button that does not toggle. */
    Boolean getToggled();

    void setToggled(Boolean toggled);
}
