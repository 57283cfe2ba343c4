// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package com.mojang.blaze3d.platform;

/** The game window: its size in pixels and an integer GUI scale. */
public final class Window {

    private int width = 1280;
    private int height = 720;
    private final int guiScale = 2;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return width / guiScale;
    }

    public int getGuiScaledHeight() {
        return height / guiScale;
    }

    /** Host: the window was resized. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
