// Host stand-in (stubs/): plays the part of the JourneyMap API's type of this name so the mod runs here; not JourneyMap's code.
package journeymap.api.v2.client.fullscreen;

import journeymap.api.v2.common.Context;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** A map view's state. */
public final class UIState {

    public final Context.UI ui;
    public ResourceKey<Level> dimension;
    /** Window pixels per block. */
    public double blockSize;

    public UIState(Context.UI ui, ResourceKey<Level> dimension, double blockSize) {
        this.ui = ui;
        this.dimension = dimension;
        this.blockSize = blockSize;
    }
}
