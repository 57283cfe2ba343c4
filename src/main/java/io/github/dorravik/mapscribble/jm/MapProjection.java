package io.github.dorravik.mapscribble.jm;

import com.mojang.blaze3d.platform.Window;

import io.github.dorravik.mapscribble.geom.Projection;

import journeymap.api.v2.client.fullscreen.IFullscreen;

import net.minecraft.client.Minecraft;

/** Builds the pure {@link Projection} from the live fullscreen map. */
final class MapProjection {

    private MapProjection() {
    }

    /** Projection over the full window surface (the fullscreen map fills it), in window pixels. */
    static Projection of(IFullscreen fullscreen) {
        // Window pixels, not GUI coords. The renderer divides by guiScale where it needs GUI
        // space.
        Window window = Minecraft.getInstance().getWindow();
        return new Projection(
            fullscreen.getCenterBlockX(true),
            fullscreen.getCenterBlockZ(true),
            fullscreen.getUiState().blockSize,
            window.getWidth(),
            window.getHeight());
    }

    /** Current GUI scale factor (≥1) — converts screen pixels to GUI/render coordinates. */
    static int guiScale() {
        // Clamped to at least 1 because the renderer divides by it.
        return Math.max(1, Minecraft.getInstance().getWindow().getGuiScale());
    }

}
