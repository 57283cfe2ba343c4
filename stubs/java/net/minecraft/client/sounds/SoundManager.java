// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package net.minecraft.client.sounds;

/** The sound device; nothing is played here. */
public final class SoundManager {
}
