package io.github.dorravik.mapscribble.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Reads and switches the screen the client shows, in one place. */
public final class ScreenCompat {

    private ScreenCompat() {}

    /** The screen shown now, or null. */
    public static Screen currentScreen() {
        return Minecraft.getInstance().gui.screen();
    }

    /** Shows {@code screen} through the client; null closes the current one. */
    public static void setScreen(Screen screen) {
        Minecraft.getInstance().setScreen(screen);
    }
}
