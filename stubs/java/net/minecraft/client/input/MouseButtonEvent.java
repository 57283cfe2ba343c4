// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package net.minecraft.client.input;

/** A mouse button at a GUI position; button 0 is the left one. */
public record MouseButtonEvent(double x, double y, int button) {
}
