/*
 * Registers one mode-toggle key and one key per Tool under a shared category, then maps key events
 * and tools back to those bindings. register must run before the lookups mean anything; until then
 * isToggle returns false and toolFor and toolKeyLabel return null.
 */
package io.github.dorravik.mapscribble.ui;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.dorravik.mapscribble.MapScribble;
import io.github.dorravik.mapscribble.draw.Tool;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

/**
 * The mod's key bindings: the scribble-mode on/off key and the rebindable
 * tool-select keys, one per {@link Tool} in declaration order.
 */
public final class ScribbleKeys {
    private static KeyMapping toggle;
    /**
     * Indexed by Tool ordinal, in the same order as Tool.values().
     */
    private static KeyMapping[] tools;

    private ScribbleKeys() {
    }

    public static void register() {
        KeyMapping.Category category = KeyMapping.Category.register(Identifier.fromNamespaceAndPath(MapScribble.MOD_ID, "main"));
        // The mode key ships unbound.
        toggle = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.mapscribble.toggle_mode", InputConstants.UNKNOWN.getValue(), category));
        // One default key code per tool, by position; Tool must have no more values than this
        // array has entries, or the loop throws ArrayIndexOutOfBoundsException.
        int[] defaults = {49, 50, 51, 52, 53};
        Tool[] order = Tool.values();
        tools = new KeyMapping[order.length];
        for (int i = 0; i < order.length; i++) {
            tools[i] = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                    HintResolver.toolKey(order[i]), defaults[i], category));
        }
    }

    public static boolean isToggle(KeyEvent event) {
        return toggle != null && toggle.matches(event);
    }

    /**
     * The display-ready name of the key bound to the tool, or null when
     * unbound.
     */
    public static String toolKeyLabel(Tool tool) {
        // The ordinal bound check keeps the lookup inside the array before the unbound check reads
        // an entry.
        if (tools == null || tool.ordinal() >= tools.length || tools[tool.ordinal()].isUnbound()) {
            return null;
        }
        return tools[tool.ordinal()].getTranslatedKeyMessage().getString();
    }

    public static Tool toolFor(KeyEvent event) {
        if (tools == null) {
            return null;
        }
        Tool[] order = Tool.values();
        // Tools are checked in declaration order, so if two tools share a key, the earlier tool
        // wins.
        for (int i = 0; i < order.length; i++) {
            if (tools[i].matches(event)) {
                return order[i];
            }
        }
        return null;
    }
}
