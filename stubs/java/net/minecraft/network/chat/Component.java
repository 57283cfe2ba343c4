// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package net.minecraft.network.chat;

import net.minecraft.client.resources.language.I18n;

/** A text: literal, or a translation key with arguments resolved when read. */
public final class Component {

    private final String literal;
    private final String key;
    private final Object[] args;
    private int color = 0xFFFFFF;

    private Component(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null, new Object[0]);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, args);
    }

    public Component copy() {
        return new Component(literal, key, args).withColor(color);
    }

    public Component withColor(int rgb) {
        this.color = rgb & 0xFFFFFF;
        return this;
    }

    /** 0xRRGGBB. */
    public int color() {
        return color;
    }

    public String getString() {
        return literal != null ? literal : I18n.get(key, args);
    }
}
