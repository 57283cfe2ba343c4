// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** A fixed-width font: every character is {@link #CHAR_WIDTH} wide. */
public final class Font {

    public static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** The longest start of {@code text} no wider than {@code maxWidth}. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, Math.min(text.codePointCount(0, text.length()), maxWidth / CHAR_WIDTH));
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }
}
