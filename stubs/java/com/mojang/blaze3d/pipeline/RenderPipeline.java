// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package com.mojang.blaze3d.pipeline;

/** Names the way a draw call is rendered; there is no renderer here. */
public record RenderPipeline(String name) {
}
