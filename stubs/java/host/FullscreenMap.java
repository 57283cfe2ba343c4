// Host program (stubs/): stands in for JourneyMap's fullscreen map screen; not JourneyMap's code.
package host;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.function.Consumer;

import journeymap.api.v2.client.event.AddonButtonDisplayEvent;
import journeymap.api.v2.client.event.DisplayUpdateEvent;
import journeymap.api.v2.client.event.FullscreenMapEvent;
import journeymap.api.v2.client.event.FullscreenRenderEvent;
import journeymap.api.v2.client.fullscreen.IFullscreen;
import journeymap.api.v2.client.fullscreen.IThemeButton;
import journeymap.api.v2.client.fullscreen.ThemeButtonDisplay;
import journeymap.api.v2.client.fullscreen.UIState;
import journeymap.api.v2.common.Context;
import journeymap.api.v2.common.event.ClientEventRegistry;
import journeymap.api.v2.common.event.FullscreenEventRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * The map centred on a block at a number of window pixels per block. A press that no widget takes
 * fires the map click event, a drag with it held the drag event (an uncancelled drag pans), and
 * every frame the render event, after the map and before the buttons.
 */
public final class FullscreenMap extends net.minecraft.client.gui.screens.Screen implements IFullscreen, ThemeButtonDisplay {

    private final UIState uiState;
    private double centerX;
    private double centerZ;
    private int buttons;
    private MouseButtonEvent lastDrag;

    FullscreenMap(double centerX, double centerZ, double blockSize) {
        super(Component.literal("Map"));
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.uiState = new UIState(Context.UI.Fullscreen, null, blockSize);
    }

    @Override
    protected void init() {
        uiState.dimension = Minecraft.getInstance().level.dimension();
        buttons = 0;
        FullscreenEventRegistry.ADDON_BUTTON_DISPLAY_EVENT.fire(new AddonButtonDisplayEvent(this, this));
        ClientEventRegistry.DISPLAY_UPDATE_EVENT.fire(new DisplayUpdateEvent(uiState));
    }

    @Override
    public IThemeButton addThemeToggleButton(String labelOn, String labelOff, Identifier icon, boolean toggled,
                                             Consumer<IThemeButton> onPress) {
        return addRenderableWidget(new ThemeToggle(width - 24, 4 + 22 * buttons++, labelOn, labelOff, icon, toggled, onPress));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event) {
        if (super.mouseClicked(event)) {
            return true;
        }
        lastDrag = event;
        FullscreenEventRegistry.FULLSCREEN_MAP_CLICK_EVENT.fire(
                new FullscreenMapEvent.ClickEvent(FullscreenMapEvent.Stage.PRE, windowPixels(event), event.button()));
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event) {
        if (lastDrag == null) {
            return false;
        }
        var drag = FullscreenEventRegistry.FULLSCREEN_MAP_DRAG_EVENT.fire(
                new FullscreenMapEvent.MouseDraggedEvent(FullscreenMapEvent.Stage.PRE, windowPixels(event), event.button()));
        if (!drag.isCancelled()) {
            double blocksPerGuiPixel = Minecraft.getInstance().getWindow().getGuiScale() / uiState.blockSize;
            centerX -= (event.x() - lastDrag.x()) * blocksPerGuiPixel;
            centerZ -= (event.y() - lastDrag.y()) * blocksPerGuiPixel;
        }
        lastDrag = event;
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        boolean onMap = lastDrag != null;
        lastDrag = null;
        return onMap;
    }

    private static Point2D.Double windowPixels(MouseButtonEvent event) {
        int scale = Minecraft.getInstance().getWindow().getGuiScale();
        return new Point2D.Double(event.x() * scale, event.y() * scale);
    }

    /** The map, then the plug-ins' layer; the buttons are drawn over both. */
    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        uiState.dimension = Minecraft.getInstance().level.dimension();
        // The map here is one flat colour, where JourneyMap's fullscreen map draws the map tiles
        // under the plug-ins' layer.
        g.fill(0, 0, width, height, 0xFF3B5B2E);
        FullscreenEventRegistry.FULLSCREEN_RENDER_EVENT.fire(new FullscreenRenderEvent(this, g, mouseX, mouseY));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public net.minecraft.client.gui.screens.Screen getScreen() {
        return this;
    }

    @Override
    public double getCenterBlockX(boolean exact) {
        return centerX;
    }

    @Override
    public double getCenterBlockZ(boolean exact) {
        return centerZ;
    }

    @Override
    public UIState getUiState() {
        return uiState;
    }

    /** An on/off button of the bar: its icon, and its label as the tooltip. */
    private static final class ThemeToggle extends Button implements IThemeButton {
        private final String labelOn;
        private final String labelOff;
        private final Identifier icon;
        private boolean toggled;

        ThemeToggle(int x, int y, String labelOn, String labelOff, Identifier icon, boolean toggled, Consumer<IThemeButton> onPress) {
            super(x, y, 20, 20, Component.translatable(labelOff), b -> onPress.accept((IThemeButton) b));
            this.labelOn = labelOn;
            this.labelOff = labelOff;
            this.icon = icon;
            this.toggled = toggled;
        }

        @Override
        public Boolean getToggled() {
            return toggled;
        }

        @Override
        public void setToggled(Boolean toggled) {
            this.toggled = toggled;
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
            g.fill(getX(), getY(), getX() + width, getY() + height, toggled ? 0xFF2E7DD7 : 0xFF4A5260);
            g.blit(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, icon, getX() + 2, getY() + 2, 0f, 0f, 16, 16, 16, 16, 0xFFFFFFFF);
            if (isHovered()) {
                g.setComponentTooltipForNextFrame(Minecraft.getInstance().font,
                        List.of(Component.translatable(toggled ? labelOn : labelOff)), mouseX, mouseY);
            }
        }
    }
}
