// Host stand-in (stubs/): plays the part of the JourneyMap API's type of this name so the mod runs here; not JourneyMap's code.
package journeymap.api.v2.client.fullscreen;

import java.util.function.Consumer;

import net.minecraft.resources.Identifier;

/** The fullscreen map's button bar. */
public interface ThemeButtonDisplay {

    /** Adds an on/off button labelled by the two translation keys; a click calls {@code onPress}. */
    IThemeButton addThemeToggleButton(String labelOn, String labelOff, Identifier icon, boolean toggled,
                                      Consumer<IThemeButton> onPress);
}
