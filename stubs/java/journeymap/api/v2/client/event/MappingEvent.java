// Host stand-in (stubs/): plays the part of the JourneyMap API's type of this name so the mod runs here; not JourneyMap's code.
package journeymap.api.v2.client.event;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Mapping of a dimension started or stopped. */
public final class MappingEvent {

    public enum Stage {
        MAPPING_STARTED,
        MAPPING_STOPPED
    }

    public final ResourceKey<Level> dimension;
    private final Stage stage;
    private final String worldId;

    public MappingEvent(Stage stage, ResourceKey<Level> dimension, String worldId) {
        this.stage = stage;
        this.dimension = dimension;
        this.worldId = worldId;
    }

    public Stage getStage() {
        return stage;
    }

    public String getWorldId() {
        return worldId;
    }
}
