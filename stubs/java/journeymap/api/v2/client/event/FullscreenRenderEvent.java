// Host stand-in (stubs/): plays the part of the JourneyMap API's type of this name so the mod runs here; not JourneyMap's code.
package journeymap.api.v2.client.event;

import journeymap.api.v2.client.fullscreen.IFullscreen;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** A frame of the fullscreen map; the mouse is in GUI pixels. */
public final class FullscreenRenderEvent {

    private final IFullscreen fullscreen;
    private final GuiGraphicsExtractor graphics;
    private final int mouseX;
    private final int mouseY;

    public FullscreenRenderEvent(IFullscreen fullscreen, GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        this.fullscreen = fullscreen;
        this.graphics = graphics;
        this.mouseX = mouseX;
        this.mouseY = mouseY;
    }

    public IFullscreen getFullscreen() {
        return fullscreen;
    }

    public GuiGraphicsExtractor getGraphics() {
        return graphics;
    }

    public int getMouseX() {
        return mouseX;
    }

    public int getMouseY() {
        return mouseY;
    }
}
