// Host stand-in (stubs/): plays the part of the JourneyMap API's type of this name so the mod runs here; not JourneyMap's code.
package journeymap.api.v2.client.fullscreen;

import net.minecraft.client.gui.screens.Screen;

/** The fullscreen map. */
public interface IFullscreen {

    Screen getScreen();

    double getCenterBlockX(boolean exact);

    double getCenterBlockZ(boolean exact);

    UIState getUiState();
}
