// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package net.minecraft.client.gui.narration;

/** Where a widget narrates itself to the screen reader; there is none here. */
public interface NarrationElementOutput {
}
