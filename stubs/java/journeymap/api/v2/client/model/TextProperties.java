// Host stand-in (stubs/): plays the part of the JourneyMap API's type of this name so the mod runs here; not JourneyMap's code.
package journeymap.api.v2.client.model;

/** How a label is drawn; colours are 0xRRGGBB. */
public final class TextProperties {

    private float scale = 1f;
    private int color = 0xFFFFFF;
    private float opacity = 1f;
    private int backgroundColor;
    private float backgroundOpacity = 0.7f;
    private boolean fontShadow = true;

    public TextProperties setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public TextProperties setColor(int color) {
        this.color = color;
        return this;
    }

    public TextProperties setOpacity(float opacity) {
        this.opacity = opacity;
        return this;
    }

    public TextProperties setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public TextProperties setBackgroundOpacity(float backgroundOpacity) {
        this.backgroundOpacity = backgroundOpacity;
        return this;
    }

    public TextProperties setFontShadow(boolean fontShadow) {
        this.fontShadow = fontShadow;
        return this;
    }

    @Override
    public String toString() {
        return String.format("text #%06X x%.1f on #%06X %.2f%s", color, scale, backgroundColor, backgroundOpacity, fontShadow ? " shadow" : "");
    }
}
