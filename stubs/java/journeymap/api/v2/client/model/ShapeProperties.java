// Host stand-in (stubs/): plays the part of the JourneyMap API's type of this name so the mod runs here; not JourneyMap's code.
package journeymap.api.v2.client.model;

/** Stroke and fill of a shape; colours are 0xRRGGBB. */
public final class ShapeProperties {

    private int strokeColor;
    private int fillColor;
    private float strokeOpacity = 1f;
    private float fillOpacity = 0.5f;
    private float strokeWidth = 2f;

    public ShapeProperties setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public ShapeProperties setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public ShapeProperties setStrokeOpacity(float strokeOpacity) {
        this.strokeOpacity = strokeOpacity;
        return this;
    }

    public ShapeProperties setFillOpacity(float fillOpacity) {
        this.fillOpacity = fillOpacity;
        return this;
    }

    public ShapeProperties setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    @Override
    public String toString() {
        return String.format("stroke #%06X %.2f w%.0f fill #%06X %.2f", strokeColor, strokeOpacity, strokeWidth, fillColor, fillOpacity);
    }
}
