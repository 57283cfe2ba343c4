// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

/** The in-game GUI: knows the screen shown now. */
public final class Gui {

    private Screen screen;

    public Screen screen() {
        return screen;
    }

    /** Set by {@code Minecraft.setScreen}. */
    public void setScreen(Screen screen) {
        this.screen = screen;
    }
}
