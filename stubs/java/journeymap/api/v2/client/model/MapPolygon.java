// Host stand-in (stubs/): plays the part of the JourneyMap API's type of this name so the mod runs here; not JourneyMap's code.
package journeymap.api.v2.client.model;

import java.util.List;

import net.minecraft.core.BlockPos;

public final class MapPolygon {

    private final List<BlockPos> points;

    public MapPolygon(List<BlockPos> points) {
        this.points = List.copyOf(points);
    }

    public List<BlockPos> getPoints() {
        return points;
    }
}
