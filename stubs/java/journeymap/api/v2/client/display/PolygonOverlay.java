// Host stand-in (stubs/): plays the part of the JourneyMap API's type of this name so the mod runs here; not JourneyMap's code.
package journeymap.api.v2.client.display;

import journeymap.api.v2.client.model.MapPolygon;
import journeymap.api.v2.client.model.ShapeProperties;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** A polygon in one dimension. */
public final class PolygonOverlay extends Overlay {

    private final ResourceKey<Level> dimension;
    private final ShapeProperties shapeProperties;
    private final MapPolygon outerArea;

    public PolygonOverlay(String modId, ResourceKey<Level> dimension, ShapeProperties shapeProperties, MapPolygon outerArea) {
        super(modId);
        this.dimension = dimension;
        this.shapeProperties = shapeProperties;
        this.outerArea = outerArea;
    }

    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    public ShapeProperties getShapeProperties() {
        return shapeProperties;
    }

    public MapPolygon getOuterArea() {
        return outerArea;
    }
}
