// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderPipelines {

    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("gui_textured");

    private RenderPipelines() {
    }
}
