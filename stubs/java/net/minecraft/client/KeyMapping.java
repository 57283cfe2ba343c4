// Host stand-in (stubs/): plays the part of Minecraft's class of this name so the mod runs here; not the game's code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** A named, rebindable key. */
public class KeyMapping {

    /** Every registered mapping by name, as the Controls screen lists them. */
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final Category category;
    private int key;

    public KeyMapping(String name, int key, Category category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    /** Rebinds, as the Controls screen does; -1 unbinds. */
    public void setKey(int key) {
        this.key = key;
    }

    public boolean matches(KeyEvent event) {
        return !isUnbound() && event.key() == key;
    }

    public boolean isUnbound() {
        return key == InputConstants.UNKNOWN.getValue();
    }

    /** The bound key's name. */
    public Component getTranslatedKeyMessage() {
        String name;
        if (key >= 48 && key <= 57 || key >= 65 && key <= 90) {
            name = String.valueOf((char) key);
        } else {
            name = switch (key) {
                case -1 -> "Not bound";
                case 256 -> "Escape";
                case 257 -> "Enter";
                case 259 -> "Backspace";
                default -> "Key " + key;
            };
        }
        return Component.literal(name);
    }

    public record Category(Identifier id) {

        public static Category register(Identifier id) {
            return new Category(id);
        }

        public String translationKey() {
            return "key.category." + id.namespace() + "." + id.path();
        }
    }
}
