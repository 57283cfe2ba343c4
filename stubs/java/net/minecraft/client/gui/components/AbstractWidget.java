// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/** A rectangle on a screen that draws itself and takes clicks and keys. */
public abstract class AbstractWidget {

    public boolean active = true;
    public boolean visible = true;

    private final int x;
    private final int y;
    protected final int width;
    protected final int height;
    private final Component message;
    private boolean hovered;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /**
     * The body does nothing, so no click is heard, while the game's version plays the UI
     * button-click sound through the given SoundManager.
     */
    public static void playButtonClickSound(SoundManager soundManager) {
        // No sound device here.
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Component getMessage() {
        return message;
    }

    public boolean isHovered() {
        return hovered;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** A left press over the widget clicks it. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != 0 || !isMouseOver(event.x(), event.y())) {
            return false;
        }
        playButtonClickSound(Minecraft.getInstance().getSoundManager());
        onClick(event, doubleClick);
        return true;
    }

    public void onClick(MouseButtonEvent event, boolean doubleClick) {
    }

    public boolean keyPressed(KeyEvent event) {
        return false;
    }

    public boolean charTyped(char c) {
        return false;
    }

    public final void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (visible) {
            hovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
            extractWidgetRenderState(g, mouseX, mouseY, partialTick);
        }
    }

    protected abstract void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick);

    protected abstract void updateWidgetNarration(NarrationElementOutput output);

    /**
     * Adds nothing here, while the game's version narrates the widget's message and how to use it.
     */
    protected void defaultButtonNarrationText(NarrationElementOutput output) {
        // No screen reader here.
    }

    /** A face and the centred message; an inactive widget is greyed. */
    protected void drawButton(GuiGraphicsExtractor g, Component text) {
        g.fill(x, y, x + width, y + height, !active ? 0xFF303030 : hovered ? 0xFF6A7890 : 0xFF4A5260);
        g.centeredText(Minecraft.getInstance().font, text, x + width / 2, y + (height - 8) / 2,
                active ? 0xFF000000 | text.color() : 0xFF808080);
    }
}
