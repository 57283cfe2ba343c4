package io.github.dorravik.mapscribble.compat;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.dorravik.mapscribble.MapScribble;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * The small set of GUI drawing and input calls the mod needs, gathered in one place so callers
 * do not touch the Minecraft API for them directly.
 */
public final class GuiCompat {

    private GuiCompat() {}

    /** {@code mapscribble:<path>} GUI texture identifier, namespaced to this mod. */
    public static Identifier texture(String path) {
        // Every texture resolves under this mod's namespace, so a path "x" becomes
        // "mapscribble:x".
        return Identifier.fromNamespaceAndPath(MapScribble.MOD_ID, path);
    }

    /** Draws a square {@code size} icon from the whole texture at {@code (x, y)}, tinted {@code tint}. */
    public static void blitIcon(
            GuiGraphicsExtractor g, Identifier texture, int x, int y, int size, int tint) {
        // Passing size as both the drawn and the texture dimensions, with UV origin 0,0, maps the
        // whole texture onto the square.
        g.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0.0f, 0.0f, size, size, size, size, tint);
    }

    /**
     * Whether Ctrl is held, used to treat Ctrl+Z and Ctrl+Y as undo and redo. Checks the event's
     * modifiers and also queries the held keys directly.
     */
    public static boolean isControlDown(KeyEvent event) {
        // The event's modifier flag is backed by polling two key codes directly; any one of the
        // three counts as Ctrl down.
        return event.hasControlDown() || isKeyDown(341) || isKeyDown(345);
    }

    private static boolean isKeyDown(int key) {
        return InputConstants.isKeyDown(key);
    }
}
