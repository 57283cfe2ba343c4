// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A GUI screen: its widgets, focus, input routing and drawing. */
public abstract class Screen {

    public int width;
    public int height;
    protected Font font;
    protected final Component title;

    /** Fabric's events that belong to this screen; cleared each time it is initialised. */
    public final Map<Class<?>, Object> fabricEvents = new HashMap<>();

    private final List<AbstractWidget> children = new ArrayList<>();
    private final List<AbstractWidget> renderables = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Lays the screen out at a GUI size, then fires Fabric's AFTER_INIT. */
    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        this.font = Minecraft.getInstance().font;
        fabricEvents.clear();
        children.clear();
        renderables.clear();
        setFocused(null);
        init();
        ScreenEvents.AFTER_INIT.invoker().afterInit(Minecraft.getInstance(), this, width, height);
    }

    protected void init() {
    }

    public void resize(int width, int height) {
        init(width, height);
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() {
        return children;
    }

    public AbstractWidget getFocused() {
        return focused;
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) {
            focused.setFocused(false);
        }
        focused = widget;
        if (widget != null) {
            widget.setFocused(true);
        }
    }

    protected void setInitialFocus(AbstractWidget widget) {
        setFocused(widget);
    }

    /** Esc closes the screen; other keys go to the focused widget. */
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == 256) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(event);
    }

    public boolean charTyped(char c) {
        return focused != null && focused.charTyped(c);
    }

    /** The widget under the pointer takes the press and the focus. */
    public boolean mouseClicked(MouseButtonEvent event) {
        for (AbstractWidget widget : List.copyOf(children)) {
            if (widget.mouseClicked(event, false)) {
                setFocused(widget);
                return true;
            }
        }
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event) {
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        return false;
    }

    public void onClose() {
        Minecraft.getInstance().setScreen(null);
    }

    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xC0101010);
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractBackground(g, mouseX, mouseY, partialTick);
        for (AbstractWidget widget : renderables) {
            widget.extractRenderState(g, mouseX, mouseY, partialTick);
        }
    }

    public boolean isPauseScreen() {
        return true;
    }
}
