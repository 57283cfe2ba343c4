// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
}
